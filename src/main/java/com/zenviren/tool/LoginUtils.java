/*
 * Logs a staff member in by posting name and password to StaffLogin. On success the returned ids
 * go to MyDBHelper, and the name, password, file address, page flags and support flag go to the
 * staffLogin preferences. The callback runs on an OkHttp thread, so opening Main2Activity and
 * every toast go through a main-looper Handler. With isAuto the same saving happens, but the
 * screen stays and toast drops every message.
 */
package com.zenviren.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenviren.activity.Main2Activity;
import com.zenviren.bean.UserInfo;
import com.zenviren.db.MyDBHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Staff login against the server.
 */
public class LoginUtils {

    /**
     * Posts StaffLogin. On success the staff member is saved in MyDBHelper and the "staffLogin"
     * preferences; unless isAuto, Main2Activity then opens and the login screen closes, and a
     * refused or failed login shows a toast.
     */
    public static void getHeaderGray(final String name, final String pwd, final Context context, final boolean isAuto) {
        // The database, preferences and toasts use the application context, which outlives the
        // caller; starting Main2Activity and finishing still use context itself.
        final Context app = context.getApplicationContext();
        // The network callbacks run on OkHttp's threads, and this handler moves their screen work
        // to the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        FormBody body = new FormBody.Builder().add("UserName", name).add("Password", pwd).build();
        OkHttpUtils.getInstance().postEnqueue(Constants.baseUrl + "/api/Login/StaffLogin", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogInfoUpload.logInfo(String.format("登录失败=%s", e.toString()));
                toast("网络出错，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // A refusal shows the server's Msg and saves nothing, so any credentials
                    // stored before stay as they were.
                    if (!json.getBoolean("IsSuccess")) {
                        toast(json.getString("Msg"));
                        return;
                    }
                    // Data must hold every key read below. A missing or mistyped key throws
                    // JSONException before commit, leaving the preferences untouched, though
                    // saveUserInfo has already run by then.
                    JSONObject data = json.getJSONObject("Data");
                    UserInfo userInfo = new UserInfo();
                    userInfo.setId(data.getInt("Id"));
                    userInfo.setBrandId(data.getInt("BrandId"));
                    new MyDBHelper(app).saveUserInfo(userInfo);
                    // commit writes synchronously on this background thread, so the values are
                    // stored before Main2Activity is started.
                    app.getSharedPreferences("staffLogin", Context.MODE_PRIVATE).edit()
                            .putString("loginUserName", name)
                            .putString("loginUserPwd", pwd)
                            .putString("ftpFileUrl", data.getString("FtpFileUrl"))
                            .putInt("todayShow", data.getInt("TodayShow"))
                            .putInt("statisticsDataShow", data.getInt("StatisticsDataShow"))
                            .putInt("customerArchivesShow", data.getInt("CustomerArchivesShow"))
                            .putInt("productTrainingShow", data.getInt("ProductTrainingShow"))
                            .putBoolean("isKeFu", data.getBoolean("IsKeFu"))
                            .commit();
                    // A manual login moves on to Main2Activity; an automatic one leaves the
                    // current screen alone.
                    if (!isAuto) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(new Intent(context, Main2Activity.class));
                                // Only when context is an Activity is the login screen closed.
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed answer is reported to the server and shown to the user as a
                    // generic login failure.
                    LogInfoUpload.logInfo(String.format("登录返回出错=%s", e.toString()));
                    toast("登录失败，请稍后重试");
                }
            }

            // Every message to the user goes through here, so an automatic login stays silent on
            // refusal, network failure and malformed answers alike.
            private void toast(final String text) {
                if (!isAuto) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, body);
    }
}
