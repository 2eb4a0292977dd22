package com.zenviren.base;

import android.app.Application;
import android.content.SharedPreferences;

import com.zenviren.tool.LoginUtils;

public class ExampleApplication extends Application {
    private static ExampleApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Refreshes the stored staff info and tab flags by a silent login with the stored name and
     * password.
     */
    public static void initJurisdiction() {
        SharedPreferences preferences = instance.getSharedPreferences("staffLogin", MODE_PRIVATE);
        String userName = preferences.getString("loginUserName", "");
        String password = preferences.getString("loginUserPwd", "");
        if (!userName.isEmpty() && !password.isEmpty()) {
            LoginUtils.getHeaderGray(userName, password, instance, true);
        }
    }
}
