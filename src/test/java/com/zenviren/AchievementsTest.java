/*
 * Robolectric tests for MeAchievementsActivity, run against the server and the login, await and
 * app helpers inherited from ServerTest. Each test builds the activity, which fetches its data by
 * itself, then polls with await until the answer has reached the views. The expected values imply
 * two orders this month and one the month before. The tests cover totals, month switching, the
 * type filter, loading the next page and both error toasts.
 */
package com.zenviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenviren.activity.MeAchievementsActivity;
import com.zenviren.activity.R;
import com.zenviren.bean.UserInfo;
import com.zenviren.db.MyDBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AchievementsTest extends ServerTest {
    private MeAchievementsActivity page;

    /**
     * Logging in before the activity is built means its first request already carries this staff
     * member's ids.
     */
    private void open() throws Exception {
        login("lina", "lina123");
        page = Robolectric.buildActivity(MeAchievementsActivity.class).setup().get();
    }

    private RecyclerView list() {
        return page.findViewById(R.id.swipe_target);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void thisMonthShowsItsOrdersAndTotals() throws Exception {
        open();
        // The total of 79.20 is the personal 66.00 plus the team 13.20.
        await(() -> list().getAdapter().getItemCount() == 2);
        assertEquals("79.20", text(page.getWindow().getDecorView(), R.id.total));
        assertEquals("66.00", text(page.getWindow().getDecorView(), R.id.person));
        assertEquals("13.20", text(page.getWindow().getDecorView(), R.id.team));
        // The month label follows the device clock, e.g. March shows 03月, so the expected value is
        // computed at run time.
        assertEquals(new SimpleDateFormat("MM月").format(Calendar.getInstance().getTime()), text(page.getWindow().getDecorView(), R.id.month));
        // With the list at the top, child 0 is the first order.
        View first = list().getChildAt(0);
        assertEquals("SO0001", text(first, R.id.orderno));
        assertTrue(text(first, R.id.products).contains("面部护理"));
        assertEquals(View.GONE, page.findViewById(R.id.defaultpage).getVisibility());
    }

    @Test
    public void leftArrowShowsLastMonthAndRightArrowAnEmptyMonth() throws Exception {
        open();
        await(() -> list().getAdapter().getItemCount() == 2);
        // Left moves one month back, to a month with a single order and a total of 120.00.
        page.findViewById(R.id.left).performClick();
        await(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("120.00", text(page.getWindow().getDecorView(), R.id.total));

        // The first right returns to this month and the second goes one month past it. That month
        // has no orders, so the empty page shows and the total reads 0.00.
        page.findViewById(R.id.right).performClick();
        page.findViewById(R.id.right).performClick();
        await(() -> page.findViewById(R.id.defaultpage).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("0.00", text(page.getWindow().getDecorView(), R.id.total));
    }

    @Test
    public void typeFiltersTheRows() throws Exception {
        open();
        RecyclerView types = page.findViewById(R.id.firstlevel);
        // Waits until the type list has laid out its third entry; clicking position 2 leaves only
        // the order of that type.
        await(() -> types.findViewHolderForAdapterPosition(2) != null);
        types.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> list().getAdapter().getItemCount() == 1);
        assertEquals("SO0002", text(list().getChildAt(0), R.id.orderno));
    }

    @Test
    public void pullingPastTheEndAppendsTheNextPage() throws Exception {
        // 100 copies of the first order make the first page show 100 rows, with more left for
        // later pages.
        JSONObject order = server.orders.getJSONObject(0);
        for (int i = 0; i < 100; i++) {
            server.orders.put(new JSONObject(order.toString()));
        }
        open();
        await(() -> list().getAdapter().getItemCount() == 100);
        // Scrolls to the last row and waits until the list cannot scroll further down, where an
        // upward pull asks for the next page.
        list().scrollToPosition(99);
        await(() -> !list().canScrollVertically(1));
        // Two quick pulls ask for pages 2 and 3; both answers land before the main thread runs.
        for (int pull = 0; pull < 2; pull++) {
            View layout = page.findViewById(R.id.swipeToLoadLayout);
            long now = SystemClock.uptimeMillis();
            // Down at y 400 and up at y 100 make a 300-pixel upward drag on the refresh layout.
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // Waits up to 5 seconds until both answers sit in the main queue, so the main thread then
        // handles them back to back.
        long end = System.currentTimeMillis() + 5000;
        while (queuedAnswers() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // 102 rows means the first page's 100 plus 2 more.
        await(() -> list().getAdapter().getItemCount() == 102);
    }

    /**
     * Counts the messages in the main looper's queue whose what is 111111. It walks MessageQueue's
     * private mMessages list through its next links by reflection while holding the queue's lock.
     */
    private static int queuedAnswers() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int count = 0;
        synchronized (queue) {
            for (Message message = ReflectionHelpers.getField(queue, "mMessages"); message != null; message = ReflectionHelpers.getField(message, "next")) {
                count += message.what == 111111 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void refusedAnswerShowsTheServerMessage() throws Exception {
        // An id the server refuses, saved directly instead of logging in, so the server's message
        // must become the latest toast.
        UserInfo stranger = new UserInfo();
        stranger.setId(999);
        stranger.setBrandId(7);
        new MyDBHelper(app).saveUserInfo(stranger);
        page = Robolectric.buildActivity(MeAchievementsActivity.class).setup().get();
        await(() -> "员工不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedRequestShowsTheNetworkToast() throws Exception {
        // With the server stopped the request fails, and the activity must show the network-error
        // toast.
        server.stop();
        page = Robolectric.buildActivity(MeAchievementsActivity.class).setup().get();
        await(() -> "网络出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
