package com.zenviren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zenviren.activity.Main2Activity;
import com.zenviren.tool.Constants;
import com.zenviren.tool.LoginUtils;

import companyserver.CompanyServer;
import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh server stand-in, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected CompanyServer server;
    protected Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new CompanyServer();
        Constants.baseUrl = server.url();
        Constants.socketUrl = server.socketUrl();
        EventBus.getDefault().removeAllStickyEvents();
        Main2Activity.isConnect = null;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
    }

    /** Logs in silently, as the app does at start, and waits for the stored flags. */
    protected void login(String name, String password) throws Exception {
        LoginUtils.getHeaderGray(name, password, app, true);
        await(() -> prefs().getString("loginUserName", "").equals(name));
    }

    /** Runs the main looper, and the clock, until the condition holds; fails after five seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
