package com.zenviren.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenviren.activity.ToastActivity;

import de.greenrobot.event.Subscribe;

import org.kymjs.chat.bean.MessageEvent;

/**
 * Base of the app's screens: each open screen is known to ToastActivity.exitApp().
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastActivity.activities.add(this);
    }

    @Override
    protected void onDestroy() {
        ToastActivity.activities.remove(this);
        super.onDestroy();
    }

    /**
     * EventBus registers only classes with a @Subscribe method; subclasses that register add
     * their own handling.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
    }
}
