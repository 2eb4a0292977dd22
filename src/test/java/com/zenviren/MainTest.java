/*
 * Checks the main screen's tabs, its reaction to connectivity changes, and push delivery through
 * MyService. The test registers itself on the default EventBus and records each MessageEvent as
 * name:password in events, so assertions read what the app posted. Each user's flags decide which
 * tabs are visible and which page opens first. Sticky events hide and show the tab bar, and text
 * sent to the server's push endpoint arrives on the bus as a webSocket event.
 */
package com.zenviren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.zenviren.activity.Main2Activity;
import com.zenviren.activity.R;
import com.zenviren.tool.MyService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.kymjs.chat.bean.MessageEvent;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class MainTest extends ServerTest {
    /**
     * A copy-on-write list, so appends from whichever thread posts and reads inside await do not
     * clash.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.name + ":" + event.password);
    }

    private Main2Activity open(String name, String password) throws Exception {
        login(name, password);
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    @Test
    public void tabsFollowTheFlagsAndSwitch() throws Exception {
        Main2Activity main = open("lina", "lina123");
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_today).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_file).getVisibility());
        assertEquals(0, pager.getCurrentItem());

        // Registered only around the tab click, so the sticky posts below are not recorded.
        EventBus.getDefault().register(this);
        ((RadioButton) main.findViewById(R.id.btn_store)).setChecked(true);
        assertEquals(3, pager.getCurrentItem());
        // The checked tab's text takes the bar_title color.
        assertEquals(main.getResources().getColor(R.color.bar_title), ((RadioButton) main.findViewById(R.id.btn_store)).getCurrentTextColor());
        assertTrue(events.contains("MainActivity:tabbrTrain"));
        EventBus.getDefault().unregister(this);

        // The assertions follow without any idle, so the bar changes while the post itself is
        // handled.
        EventBus.getDefault().postSticky(new MessageEvent("", "tabbarHidden"));
        assertEquals(View.GONE, main.findViewById(R.id.radioGroup).getVisibility());
        // tabbarShow with goReservation also returns the pager to page 0.
        EventBus.getDefault().postSticky(new MessageEvent("goReservation", "tabbarShow"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.radioGroup).getVisibility());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void firstAllowedTabIsShownAndBackClosesTheScreen() throws Exception {
        Main2Activity main = open("zhou", "zhou456");
        // For zhou the first allowed page is index 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void reconnectAfterOutagePostsWebSocketOpenOnce() throws Exception {
        Main2Activity main = open("lina", "lina123");
        EventBus.getDefault().register(this);
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        // Clearing the active network and then broadcasting simulates an outage, which yields one
        // event.
        shadowOf(manager).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> events.size() == 1);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // Two reconnect broadcasts bring the total to four events, yet the count below allows only
        // one webSocketOpen among them.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> events.size() == 4);
        EventBus.getDefault().unregister(this);
        assertEquals(1, events.stream().filter(e -> e.startsWith("webSocketOpen")).count());
    }

    @Test
    public void pushReachesTheBusThroughMyServiceAlsoAfterReopen() throws Exception {
        login("lina", "lina123");
        // The service is created but not started; registration follows so its events are recorded.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        EventBus.getDefault().register(this);
        // Count 1 means one receiver was connected for user 1001; await retries until the
        // service's socket is up.
        await(() -> push("签到成功") == 1);
        await(() -> events.contains("webSocket:签到成功"));

        // Posting webSocketOpen makes the service reopen, and pushing again checks that delivery
        // survives the reopen.
        EventBus.getDefault().post(new MessageEvent("webSocketOpen", ""));
        await(() -> push("再次签到") == 1);
        await(() -> events.contains("webSocket:再次签到"));
        EventBus.getDefault().unregister(this);
        service.destroy();
    }

    private int push(String text) throws Exception {
        // Sends the user id and text as form fields and returns the Count field of the JSON reply.
        Request request = new Request.Builder().url(server.url() + "/api/Push")
                .post(new FormBody.Builder().add("LoginUserId", "1001").add("Text", text).build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getInt("Count");
    }
}
