/*
 * Covers the launcher activity's paths through the privacy dialog and the stored login. A first
 * launch shows three guide pages and a dialog that back cannot close. Agreeing stores showAgree
 * false, and the entry button on the last page moves on to login. Once the user has agreed, a
 * later launch goes to the main screen when a name and password are stored, and to login
 * otherwise. Disagreeing finishes the activity, kills the process and brings the dialog back on
 * the next launch.
 */
package com.zenviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenviren.activity.ExampleGuideActivity;
import com.zenviren.activity.LoginActivity;
import com.zenviren.activity.Main2Activity;
import com.zenviren.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class GuideTest extends ServerTest {

    private ExampleGuideActivity launch() {
        return Robolectric.buildActivity(ExampleGuideActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsGuideWithDialogThatOnlyAgreeCloses() {
        ExampleGuideActivity guide = launch();
        ViewPager pager = guide.findViewById(R.id.guide_container);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager's parent holds, as its second child, a group with one child per page.
        assertEquals(3, ((ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(1)).getChildCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back is delivered to the dialog itself and must leave it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        // The privacy policy link leaves the app through a VIEW intent rather than opening a
        // screen of its own.
        dialog.findViewById(R.id.privacypolicy).performClick();
        Intent link = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://company.example/jtNews/469.html", link.getDataString());

        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreement is remembered in the staffLogin preferences, which later launches read.
        assertFalse(prefs().getBoolean("showAgree", true));

        // The entry button is on the last page, index 2; the idle lets the page change settle
        // before the click.
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.entry).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void nextLaunchAfterAgreeOpensMainWithStoredLoginAndRefreshesIt() throws Exception {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        // The agreement from the first launch and these stored credentials set up the second
        // launch.
        prefs().edit().putString("loginUserName", "lina").putString("loginUserPwd", "lina123").commit();

        ExampleGuideActivity guide = launch();
        assertEquals(Main2Activity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Besides opening main, the launch refreshes the stored login in the background; todayShow
        // reaching 1 shows that the refresh finished.
        await(() -> prefs().getInt("todayShow", 0) == 1);
    }

    @Test
    public void nextLaunchWithoutStoredLoginOpensLogin() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        ExampleGuideActivity guide = launch();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeEndsTheAppAndTheDialogShowsAgain() {
        ExampleGuideActivity guide = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.noagree).performClick();
        // Disagreeing leaves showAgree true, which is why the dialog appears again on the next
        // launch.
        assertTrue(prefs().getBoolean("showAgree", false));
        assertTrue(guide.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        ExampleGuideActivity again = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }
}
