package com.zenviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.zenviren.activity.ImageActivity;
import com.zenviren.activity.LogActivity;
import com.zenviren.activity.R;
import com.zenviren.fragment.ReadLogFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogTest extends ServerTest {
    /**
     * Set by openLog; pick and text read it, so openLog must run first.
     */
    private LogActivity log;

    private LogActivity openLog() throws Exception {
        login("lina", "lina123");
        log = Robolectric.buildActivity(LogActivity.class).setup().get();
        return log;
    }

    /** Taps "add image", chooses from the album and hands back the picked files. */
    private void pick(String... contents) throws Exception {
        // Granted up front so the add-image tap does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        log.findViewById(R.id.addimage).performClick();
        // ImageActivity is built from the intent the log screen started, so it receives whatever
        // extras that screen passed.
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class, shadowOf(log).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        Intent picker = shadowOf(images).getNextStartedActivity();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String content : contents) {
            // Each content string becomes the body of a temp .jpg. The server later returns those
            // bytes, which shows where each upload landed.
            File file = File.createTempFile("photo", ".jpg");
            Files.write(file.toPath(), content.getBytes("UTF-8"));
            ImageItem item = new ImageItem();
            item.path = file.getPath();
            items.add(item);
        }
        // The result is delivered as if the picker had returned with its items result code.
        shadowOf(images).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    private String text(int id) {
        return ((TextView) log.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPickedImagesAreUploadedInOrderAndShown() throws Exception {
        openLog();
        pick("first", "second");
        // The images view lists one uploaded path per line, so waiting for two lines waits for
        // both uploads.
        await(() -> text(R.id.images).split("\n").length == 2);
        assertEquals(View.GONE, log.findViewById(R.id.loading).getVisibility());
        assertEquals(2, text(R.id.photos).split("\n").length);
        String[] paths = text(R.id.images).split("\n");
        // Fetching each path returns that file's contents, so first before second proves the
        // upload order.
        assertEquals("first", get(paths[0]));
        assertEquals("second", get(paths[1]));
    }

    @Test
    public void submittedLogShowsOnTheReadPage() throws Exception {
        openLog();
        ((EditText) log.findViewById(R.id.content)).setText("给张女士做了面部护理");
        // Success is seen only through the toast text.
        log.findViewById(R.id.submit).performClick();
        await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        ((RadioButton) log.findViewById(R.id.btn_read_log)).setChecked(true);
        ListView list = (ListView) readPage().getView();
        await(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().contains("给张女士做了面部护理"));
    }

    @Test
    public void emptyContentIsRefusedWithoutRequest() throws Exception {
        openLog();
        // Opening the screen, login included, makes two requests. Waiting for both first means any
        // later request could only come from the submit.
        await(() -> server.requestCount() == 2);
        log.findViewById(R.id.submit).performClick();
        assertEquals("请输入日志内容", ShadowToast.getTextOfLatestToast());
        // The pause gives a wrongly sent request time to arrive before the count is checked again.
        Thread.sleep(200);
        assertEquals(2, server.requestCount());
    }

    @Test
    public void uploadToAServerThatDoesNotAnswerEndsInTheFailureToast() throws Exception {
        openLog();
        // The server is stopped before picking, so the upload gets no answer at all.
        server.stop();
        pick("first");
        await(() -> "网络出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, log.findViewById(R.id.loading).getVisibility());
        assertEquals("", text(R.id.images));
    }

    @Test
    public void uploadAnsweredWithAnErrorStatusEndsInTheFailureToast() throws Exception {
        openLog();
        // Pointing ftpFileUrl at an unknown path on the running server makes the upload get an
        // error answer rather than none.
        prefs().edit().putString("ftpFileUrl", server.url() + "/missing").commit();
        pick("first");
        await(() -> "网络出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, log.findViewById(R.id.loading).getVisibility());
    }

    private ReadLogFragment readPage() {
        // Looks the read page up by type and fails the test when it was never added.
        for (Fragment fragment : log.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReadLogFragment) {
                return (ReadLogFragment) fragment;
            }
        }
        throw new AssertionError("no read page");
    }

    private String get(String path) throws Exception {
        // Plain GET of the server url plus path, returning the body as text.
        return new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute().body().string();
    }
}
