/*
 * Shows the logged-in staff member's logs as a plain list fetched from the server's PageLog
 * endpoint. onCreateView builds the ListView and its adapter and starts the first load.
 * setUserVisibleHint starts another load each time the page becomes visible, but only once the
 * adapter exists. Each load posts the brand and user ids read from MyDBHelper and turns the
 * answer's List array into text rows on OkHttp's thread. It then hands the rows to the main
 * thread, where they replace the adapter's contents.
 */
package com.zenviren.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenviren.bean.UserInfo;
import com.zenviren.db.MyDBHelper;
import com.zenviren.tool.Constants;
import com.zenviren.tool.LogInfoUpload;
import com.zenviren.tool.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the staff member's logs, newest first; reloads each time the page is shown.
 */
public class ReadLogFragment extends Fragment {
    /**
     * Null until onCreateView runs; setUserVisibleHint can be called before that, which is why it
     * checks for null before loading.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Bound to the main looper so the network callback can reach the adapter on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        loadLogs();
        return listView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            loadLogs();
        }
    }

    private void loadLogs() {
        // The saved login is read on every load, so each load uses whichever staff member was
        // stored last.
        UserInfo userInfo = new MyDBHelper(getActivity()).getUserInfo(getActivity());
        FormBody body = new FormBody.Builder()
                .add("BrandId", String.valueOf(userInfo.getBrandId()))
                .add("LoginUserId", String.valueOf(userInfo.getId()))
                .build();
        OkHttpUtils.getInstance().postEnqueue(Constants.baseUrl + "/api/Log/PageLog", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogInfoUpload.logInfo(String.format("日志读取失败=%s", e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final List<String> rows = new ArrayList<>();
                try {
                    // The answer must be an object with a List array, and each element needs Time,
                    // Content and Images strings; a missing key throws JSONException and drops the
                    // whole answer.
                    JSONArray list = new JSONObject(response.body().string()).getJSONArray("List");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject log = list.getJSONObject(i);
                        String images = log.getString("Images");
                        // A row is Time, a newline and Content, plus a third line with the image
                        // label and the Images string only when Images is non-empty.
                        rows.add(log.getString("Time") + "\n" + log.getString("Content") + (images.isEmpty() ? "" : "\n图片：" + images));
                    }
                } catch (JSONException e) {
                    LogInfoUpload.logInfo(String.format("日志读取出错=%s", e.toString()));
                    // Nothing is posted, so a malformed answer leaves the previous rows on screen.
                    return;
                }
                // The rows are swapped on the main thread, and clearing first means each load
                // replaces the list rather than appending to it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.clear();
                        adapter.addAll(rows);
                    }
                });
            }
        }, body);
    }
}
