package com.zenviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenviren.activity.LoginActivity;
import com.zenviren.activity.Main2Activity;
import com.zenviren.activity.R;
import com.zenviren.db.MyDBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    /**
     * The fields are filled and login is clicked right after setup; callers await because the
     * request runs asynchronously.
     */
    private LoginActivity submit(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightLoginLandsOnMainWithTheStaffTabs() throws Exception {
        LoginActivity login = submit("zhou", "zhou456");
        await(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // The id is read back from the local database, not from the intent.
        assertEquals(1002, new MyDBHelper(app).getUserInfo(app).getId());

        // Main is built from the intent the login started; this staff user's flags hide today and
        // show file and me.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.btn_today).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_file).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_me).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        LoginActivity login = submit("zhou", "wrong");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // No name is saved after the failed attempt.
        assertEquals("", prefs().getString("loginUserName", ""));
    }

    @Test
    public void emptyFieldShowsToastWithoutRequest() {
        submit("zhou", "");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        // Zero requests and empty preferences show that the check runs before any network call or
        // storage.
        assertEquals(0, server.requestCount());
        assertTrue(prefs().getAll().isEmpty());
    }
}
