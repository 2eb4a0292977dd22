/*
 * Reports an error by writing it to logcat under the LogInfoUpload tag and posting it as the Info
 * form field to the server's LogInfo endpoint. The upload is fire-and-forget: a failed upload is
 * only written to logcat, and the answer body is closed unread.
 */
package com.zenviren.tool;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Writes an error line to the log and sends it to the server's LogInfo.
 */
public class LogInfoUpload {
    public static void logInfo(String text) {
        Log.e("LogInfoUpload", text);
        OkHttpUtils.getInstance().postEnqueue(Constants.baseUrl + "/api/App/LogInfo", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("LogInfoUpload", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        }, new FormBody.Builder().add("Info", text).build());
    }
}
