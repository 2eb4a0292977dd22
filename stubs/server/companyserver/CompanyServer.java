/*
 * Stand-in for the company server, which can't be had here: login, monthly commissions, the image
 * store, work logs, error lines and the sign-in socket (its Push call stands in for the WeChat
 * sign-in service). It runs in-process on MockWebServer on a free local port and works on
 * company-data.json beside it; orders there are dated by months ago and day, so the data stays
 * current.
 */
package companyserver;

import android.util.Base64;

import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request goes through the synchronized dispatch, which parses the url-encoded body into a
 * map and routes on the path. Uploaded images, work logs (newest first, keyed by brand and user)
 * and open sockets are kept only in memory. The constructor reads the data file, fills each
 * order's Time from MonthsAgo, Day and Clock, then starts listening, so url() and socketUrl() work
 * once it returns. A commissions request must carry, as its signature, the uppercase MD5 of
 * brandId, loginUserId, timeStamp, nonce and the key. Any other path is served from the stored
 * images or answers 404.
 */
public class CompanyServer extends Dispatcher {
    /** The signing key that the app's commissions request uses. */
    static final String KEY = "APP_SECRET_PLACEHOLDER";

    private final MockWebServer server = new MockWebServer();
    public final JSONArray staff;
    public final JSONArray orders;
    private final JSONArray commitionTypes;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, List<JSONObject>> logs = new HashMap<>();
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    public final List<String> logInfo = new ArrayList<>();

    public CompanyServer() throws Exception {
        try (InputStream in = CompanyServer.class.getResourceAsStream("company-data.json")) {
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            staff = data.getJSONArray("staff");
            orders = data.getJSONArray("orders");
            commitionTypes = data.getJSONArray("commitionTypes");
        }
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            Calendar day = Calendar.getInstance();
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.MONTH, -order.getInt("MonthsAgo"));
            day.set(Calendar.DAY_OF_MONTH, order.getInt("Day"));
            order.put("Time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " " + order.getString("Clock"));
        }
        server.setDispatcher(this);
        server.start();
    }

    /** The base address, also the FtpFileUrl of the login answer. */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public String socketUrl() {
        return url().replaceFirst("^http", "ws") + "/ws";
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            Map<String, String> form = form(request.getBody());
            String path = request.getRequestUrl().encodedPath();
            switch (path) {
                case "/api/Login/StaffLogin": return login(form);
                case "/api/Mine/PageOrderCommition": return commissions(request, form);
                case "/ReceiveAppImgBase64.ashx": return storeImage(form);
                case "/api/Log/AddLog": return addLog(form);
                case "/api/Log/PageLog": return json(ok().put("List", new JSONArray(logsOf(form))));
                case "/api/App/LogInfo":
                    logInfo.add(form.get("Info"));
                    return json(ok());
                case "/ws": return openSocket(request.getRequestUrl().queryParameter("loginUserId"));
                case "/api/Push": return push(form);
                default:
                    byte[] file = files.get(path);
                    return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(file));
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }

    private MockResponse login(Map<String, String> form) throws JSONException {
        JSONObject member = find("UserName", form.get("UserName"));
        if (member == null || !member.getString("Password").equals(form.get("Password"))) {
            return fail("用户名或密码错误");
        }
        JSONObject data = new JSONObject().put("FtpFileUrl", url());
        for (String key : new String[]{"Id", "BrandId", "TodayShow", "StatisticsDataShow", "CustomerArchivesShow",
                "ProductTrainingShow", "IsKeFu"}) {
            data.put(key, member.get(key));
        }
        return json(ok().put("Data", data));
    }

    private MockResponse commissions(RecordedRequest request, Map<String, String> form) throws JSONException {
        HttpUrl url = request.getRequestUrl();
        String brandId = url.queryParameter("brandId");
        String loginUserId = url.queryParameter("loginUserId");
        String signed = brandId + loginUserId + url.queryParameter("timeStamp") + url.queryParameter("nonce") + KEY;
        if (!md5(signed).equals(url.queryParameter("signature"))) {
            return fail("签名错误");
        }
        JSONObject member = find("Id", loginUserId);
        if (member == null || !String.valueOf(member.get("BrandId")).equals(brandId)) {
            return fail("员工不存在");
        }
        String month = form.get("Month").substring(0, 7);
        String type = form.get("CommitionType");
        List<JSONObject> matching = new ArrayList<>();
        double personal = 0, team = 0;
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (String.valueOf(order.get("StaffId")).equals(loginUserId) && order.getString("Time").startsWith(month)
                    && (type.equals("0") || order.getString("CommitionType").equals(type))) {
                matching.add(order);
                personal += order.getDouble("Personal");
                team += order.getDouble("Team");
            }
        }
        matching.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
        int size = Integer.parseInt(form.get("PageSize"));
        int from = Math.min(matching.size(), (Integer.parseInt(form.get("CurrentIndex")) - 1) * size);
        return json(ok().put("Total", money(personal + team)).put("Personal", money(personal)).put("Team", money(team))
                .put("List", new JSONArray(matching.subList(from, Math.min(matching.size(), from + size))))
                .put("CommitionTypes", commitionTypes));
    }

    private MockResponse storeImage(Map<String, String> form) {
        String path = String.format("/upload/%s/%s/%d.jpg", form.get("moduleName"), form.get("brandId"), files.size() + 1);
        files.put(path, Base64.decode(form.get("img"), Base64.DEFAULT));
        return new MockResponse().setBody(path);
    }

    private MockResponse addLog(Map<String, String> form) throws JSONException {
        if (form.get("Content") == null || form.get("Content").trim().isEmpty()) {
            return fail("日志内容不能为空");
        }
        logsOf(form).add(0, new JSONObject().put("Content", form.get("Content")).put("Images", form.get("Images"))
                .put("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        return json(ok());
    }

    private List<JSONObject> logsOf(Map<String, String> form) {
        String key = form.get("BrandId") + "/" + form.get("LoginUserId");
        if (!logs.containsKey(key)) {
            logs.put(key, new ArrayList<JSONObject>());
        }
        return logs.get(key);
    }

    private MockResponse openSocket(final String loginUserId) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (CompanyServer.this) {
                    if (!sockets.containsKey(loginUserId)) {
                        sockets.put(loginUserId, new ArrayList<WebSocket>());
                    }
                    sockets.get(loginUserId).add(webSocket);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                onFailure(webSocket, null, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (CompanyServer.this) {
                    if (sockets.containsKey(loginUserId)) {
                        sockets.get(loginUserId).remove(webSocket);
                    }
                }
            }
        });
    }

    private MockResponse push(Map<String, String> form) throws JSONException {
        int sent = 0;
        List<WebSocket> open = sockets.get(form.get("LoginUserId"));
        for (WebSocket socket : open == null ? new ArrayList<WebSocket>() : open) {
            if (socket.send(form.get("Text"))) {
                sent++;
            }
        }
        return json(ok().put("Count", sent));
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (int i = 0; i < staff.length(); i++) {
            if (String.valueOf(staff.getJSONObject(i).get(key)).equals(value)) {
                return staff.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> form(Buffer body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.readUtf8().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new java.math.BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("IsSuccess", true).put("Msg", "");
    }

    private static MockResponse fail(String msg) throws JSONException {
        return json(new JSONObject().put("IsSuccess", false).put("Msg", msg));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }
}
