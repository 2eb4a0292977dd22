/*
 * A started service that holds one WebSocket to socketUrl, keyed by the saved login's id, and
 * forwards every text frame to EventBus as a webSocket MessageEvent. onCreate registers for events
 * before opening the socket. A webSocketOpen event cancels the current socket and opens a new one,
 * reading the saved id again. onDestroy unregisters and cancels, and binding is not offered.
 */
package com.zenviren.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenviren.db.MyDBHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.kymjs.chat.bean.MessageEvent;

/**
 * Keeps the sign-in WebSocket of the logged-in staff open and posts each text it receives as
 * MessageEvent("webSocket", text). "webSocketOpen" reopens it.
 */
public class MyService extends Service {
    private WebSocket webSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        openSocket();
    }

    private void openSocket() {
        // cancel drops the previous socket at once, so this service keeps only one socket open.
        if (webSocket != null) {
            webSocket.cancel();
        }
        // The id is read on every open, so reopening after the stored user changes connects as the
        // new user; e.g. id 12 gives socketUrl?loginUserId=12.
        int loginUserId = new MyDBHelper(this).getUserInfo(this).getId();
        Request request = new Request.Builder().url(Constants.socketUrl + "?loginUserId=" + loginUserId).build();
        webSocket = OkHttpUtils.getInstance().client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                // This runs on OkHttp's reader thread, so subscribers that touch views need a
                // main-thread mode.
                EventBus.getDefault().post(new MessageEvent("webSocket", text));
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
                // A failure is only reported; no new socket opens until a webSocketOpen event
                // arrives.
                LogInfoUpload.logInfo(String.format("WebSocket出错=%s", t.toString()));
            }
        });
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Every MessageEvent reaches this method, including the webSocket ones this service posts
        // itself; only webSocketOpen has an effect.
        if (event.name.equals("webSocketOpen")) {
            openSocket();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        webSocket.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only when started.
        return null;
    }
}
