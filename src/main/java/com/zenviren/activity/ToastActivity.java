package com.zenviren.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open screens so that the app can be left from anywhere.
 */
public class ToastActivity {
    public static final List<Activity> activities = new ArrayList<>();

    /**
     * Closes every open screen and ends the process.
     */
    public static void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
