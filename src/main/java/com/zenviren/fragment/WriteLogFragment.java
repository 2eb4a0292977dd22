/*
 * Lets staff write a log entry and send it, with the addresses of uploaded images, to the server's
 * AddLog endpoint. Images are picked and uploaded in ImageActivity, and the results come back
 * through EventBus. A ListData named selectPhoto lists the picked files, each MessageEvent named
 * imageUrl adds one uploaded address, and showLoading and endLoading toggle the loading label.
 * submit posts the content with the comma-joined addresses, and show reports the outcome on the
 * main thread, clearing the form only on success.
 */
package com.zenviren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenviren.activity.ImageActivity;
import com.zenviren.activity.R;
import com.zenviren.bean.UserInfo;
import com.zenviren.db.MyDBHelper;
import com.zenviren.tool.Constants;
import com.zenviren.tool.LogInfoUpload;
import com.zenviren.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * Writes a log: its content and the images ImageActivity picks and uploads.
 */
public class WriteLogFragment extends Fragment {
    private EditText content;
    private TextView photos;
    private TextView images;
    private TextView loading;
    /**
     * Uploaded image addresses in arrival order; a new selection or a successful submit empties
     * the list.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Main-looper handler that show uses to leave OkHttp's threads before touching views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_log, container, false);
        content = view.findViewById(R.id.content);
        photos = view.findViewById(R.id.photos);
        images = view.findViewById(R.id.images);
        loading = view.findViewById(R.id.loading);
        view.findViewById(R.id.addimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ImageActivity.class));
            }
        });
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscribers are registered only between onStart and onStop, so they touch views only
        // while the page is started. Because they are sticky, registering hands each one the last
        // sticky event of its type at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void onSelectPhoto(ListData listData) {
        // Other ListData names are ignored. A new selection shows the picked paths one per line
        // and empties the earlier addresses, so they are not sent with it.
        if (listData.name.equals("selectPhoto")) {
            photos.setText(TextUtils.join("\n", listData.list));
            imageUrls.clear();
            images.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void onUpload(MessageEvent event) {
        if (event.name.equals("imageUrl")) {
            // For imageUrl events the address travels in the password field; each event appends
            // one line, so two uploads show two lines.
            imageUrls.add(event.password);
            images.setText(TextUtils.join("\n", imageUrls));
        } else if (event.name.equals("showLoading")) {
            loading.setVisibility(View.VISIBLE);
        } else if (event.name.equals("endLoading")) {
            loading.setVisibility(View.GONE);
        }
    }

    private void submit() {
        // Blank or whitespace-only content stops here with a toast and no request, even when
        // images are attached.
        if (content.getText().toString().trim().isEmpty()) {
            Toast.makeText(getActivity(), "请输入日志内容", Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo userInfo = new MyDBHelper(getActivity()).getUserInfo(getActivity());
        FormBody body = new FormBody.Builder()
                .add("BrandId", String.valueOf(userInfo.getBrandId()))
                .add("LoginUserId", String.valueOf(userInfo.getId()))
                .add("Content", content.getText().toString())
                .add("Images", TextUtils.join(",", imageUrls))
                .build();
        OkHttpUtils.getInstance().postEnqueue(Constants.baseUrl + "/api/Log/AddLog", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the form is kept, so the same entry can be sent again.
                LogInfoUpload.logInfo(String.format("日志提交失败=%s", e.toString()));
                show("网络出错，请稍后重试", false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // IsSuccess true toasts the confirmation and clears the form; false shows the
                    // server's Msg and keeps the input. A missing IsSuccess, or a missing Msg on a
                    // refusal, ends in the catch below.
                    show(json.getBoolean("IsSuccess") ? "提交成功" : json.getString("Msg"), json.getBoolean("IsSuccess"));
                } catch (JSONException e) {
                    show("提交失败，请稍后重试", false);
                }
            }
        }, body);
    }

    /**
     * Runs the toast on the main thread. getActivity() is null once the fragment is detached, and
     * returning then skips the toast and the view updates for an answer that arrived late.
     */
    private void show(final String text, final boolean submitted) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                if (submitted) {
                    content.setText("");
                    photos.setText("");
                    images.setText("");
                    // The addresses are emptied together with the fields, so the next log does not
                    // resend them.
                    imageUrls.clear();
                }
            }
        });
    }
}
