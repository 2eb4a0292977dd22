/*
 * Shows the logged-in staff member's commission orders for one month, with totals and a row of
 * commission-type filters. getData signs and posts a request for one page. The response callback
 * hands the parsed JSON to dataHandler, which refills the filter list, adds orders to the row list
 * and notifies both adapters, while failures go to toastHandler as a toast. The month arrows,
 * filter events from EventBus and load-more each change date, commitionType or currentLoadPage
 * before calling getData again. Both lists must exist before the adapters are built, since each
 * adapter holds the same list object.
 */
package com.zenviren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenviren.adapter.MeAchievmentAdapter;
import com.zenviren.adapter.MeAchievmentTypeAdapter;
import com.zenviren.bean.Achievements;
import com.zenviren.bean.AchievementsItem;
import com.zenviren.bean.AchievmentType;
import com.zenviren.bean.UserInfo;
import com.zenviren.db.MyDBHelper;
import com.zenviren.tool.Constants;
import com.zenviren.tool.DateUtils;
import com.zenviren.tool.LogInfoUpload;
import com.zenviren.tool.Md5Util;
import com.zenviren.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class MeAchievementsActivity extends Activity {
    private RecyclerView recyclerView;
    private MeAchievmentAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private MeAchievmentTypeAdapter typeAdapter;

    private TextView total;
    private TextView person;
    private TextView team;
    private TextView month;
    private ImageView left;
    private ImageView right;

    /**
     * 1-based page sent as CurrentIndex. Page 1 replaces the rows and totals, while higher pages
     * append rows.
     */
    private int currentLoadPage;
    /**
     * Month sent to the server. It starts as today's date in yyyy-MM-dd form and becomes the first
     * of the chosen month after an arrow tap.
     */
    private String date;
    /**
     * Value of the chosen filter from CommitionTypes; it stays 0 until a filter is tapped.
     */
    private String commitionType;

    /**
     * Month offset from the current month: 0 is this month and -1 the one before.
     */
    private int index;
    private List<Achievements> achievementsList;
    private List<AchievmentType> typeList;

    private RelativeLayout defaultPage;

    private MyDBHelper dbHelper;

    /**
     * Source of the six-digit nonce in each signed request.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Runs on the main thread and applies the response that message 111111 carries. onResponse
     * posts it only when IsSuccess is true.
     */
    private Handler dataHandler = new Handler(){
        public void handleMessage(Message msg) {

            // 111111 marks a successful response; other codes are ignored.
            if(msg.what == 111111) {
                try {
                    //数据处理
                    JSONObject json = (JSONObject) msg.obj;

                    // The lists belong to the adapters, so they are emptied here on the main
                    // thread: the filter list on every answer, the row list only with page 1.
                    typeList.clear();

                    // With currentLoadPage 1 the rows restart and the three totals are replaced.
                    // For later pages the totals stay and rows are appended.
                    if (currentLoadPage == 1)
                        achievementsList.clear();

                    if (currentLoadPage == 1) {
                        total.setText(json.getString("Total"));
                        person.setText(json.getString("Personal"));
                        team.setText(json.getString("Team"));
                    }

                    JSONArray jsonArray = json.getJSONArray("List");
                    // getJSONArray throws rather than returning null when List is missing, so the
                    // catch below handles that case. An empty array adds no rows.
                    if (jsonArray != null && jsonArray.length() > 0){

                        for (int i=0; i<jsonArray.length(); i++){

                            JSONObject order = (JSONObject)jsonArray.opt(i);
                            Achievements achievements = new Achievements();
                            achievements.setTime(order.getString("Time"));
                            achievements.setOrderType(order.getString("OrderType"));
                            achievements.setMemberName(order.getString("MemberName"));
                            achievements.setMemberLevel(order.getString("MemberType"));
                            achievements.setMemberNO(order.getString("MemberNO"));
                            achievements.setAmount(order.getString("Amount"));
                            achievements.setOrderNo(order.getString("OrderNO"));

                            // An order without products keeps no item list.
                            JSONArray productArray = order.getJSONArray("Products");
                            if (productArray != null && productArray.length() > 0){
                                List<AchievementsItem> itemList = new ArrayList<>();
                                for (int p=0; p<productArray.length(); p++){
                                    JSONObject product = (JSONObject)productArray.opt(p);
                                    AchievementsItem item = new AchievementsItem();
                                    item.setName(product.getString("Name"));
                                    item.setTimes(product.getString("Times"));
                                    item.setFee(product.getString("Fee"));
                                    itemList.add(item);
                                }

                                achievements.setItem(itemList);
                            }

                            achievementsList.add(achievements);
                        }
                    }

                    // The empty page shows only when no rows are held after merging, so an empty
                    // later page leaves the earlier rows on screen.
                    if (achievementsList.size() > 0){
                        defaultPage.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        defaultPage.setVisibility(View.VISIBLE);
                        swipeToLoadLayout.setVisibility(View.GONE);
                    }

                    // typeList was cleared above, so the filters are rebuilt from every response.
                    JSONArray typesJsonArray = json.getJSONArray("CommitionTypes");
                    if (typesJsonArray != null && typesJsonArray.length() > 0){
                        for (int i=0; i<typesJsonArray.length(); i++){
                            JSONObject type = (JSONObject)typesJsonArray.opt(i);
                            AchievmentType achievmentType = new AchievmentType();
                            achievmentType.setText(type.getString("Text"));
                            achievmentType.setValue(type.getString("Value"));
                            typeList.add(achievmentType);
                        }
                    }

                    // Both adapters hold these list objects, so one notify each redraws the new
                    // content.
                    adapter.notifyDataSetChanged();
                    typeAdapter.notifyDataSetChanged();

                } catch (Exception ex){
                    // Any missing key or wrong type ends parsing here. Rows added before the
                    // failure stay in the list, but the adapters are not notified.
                    Log.d("","");
                }
            }
        }
    };

    private Handler toastHandler = new Handler(){
        public void handleMessage(Message msg) {
            // 222222 carries ready-made text: the server's Msg or the network error line.
            if (msg.what == 222222) {
                String error = String.valueOf(msg.obj);
                Toast.makeText(MeAchievementsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_achievements);
        //默认页码为1
        currentLoadPage = 1;
        //默认分成类型
        commitionType = "0";
        //默认时间范围
        index = 0;
        // initViews builds the month label from date, so date is set before that call.
        date = DateUtils.getCurrentDate("yyyy-MM-dd");
        //控件初始化
        initViews();
        //列表
        achievementsList = new ArrayList<>();
        typeList = new ArrayList<>();
        setRecyclerView();
        setFirstLevelRecyclerView();
        //数据获取
        getData();

    }

    public void setRecyclerView() {
        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MeAchievmentAdapter(this, achievementsList);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more bumps the page and starts the request. The notify and
                // setLoadingMore(false) run at once, before any response, and the new rows appear
                // when dataHandler notifies.
                currentLoadPage += 1;
                getData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    public void initViews(){

        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        defaultPage = findViewById(R.id.defaultpage);

        total = findViewById(R.id.total);
        person = findViewById(R.id.person);
        team = findViewById(R.id.team);

        month = findViewById(R.id.month);

        left = findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves one month back; the yellow arrow marks the direction of the last
                // tap.
                index -= 1;

                left.setImageDrawable(getResources().getDrawable(R.drawable.left_yellow));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_gray));

                date = getDateWithMonth(index);
                // Characters 5 to 6 of yyyy-MM-01 are the month digits, so the label reads like
                // 03月.
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5, 7)));
                // A new month starts again at page 1 so that dataHandler replaces the rows and
                // totals.
                currentLoadPage = 1;
                getData();
            }
        });

        right = findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                index += 1;

                left.setImageDrawable(getResources().getDrawable(R.drawable.left_gray));
                right.setImageDrawable(getResources().getDrawable(R.drawable.right_yellow));

                date = getDateWithMonth(index);
                month.setText(String.format("%s月", getDateWithMonth(index).substring(5, 7)));
                currentLoadPage = 1;
                getData();
            }
        });

        // The initial label comes from today's date, which has the same yyyy-MM prefix.
        month.setText(String.format("%s月", date.substring(5, 7)));
    }

    //当前月份偏移 index 个月后的月初日期
    public String getDateWithMonth(int index) {

        // Calendar is lenient by default, so an out-of-range month rolls into another year. In
        // January with index -1, MONTH becomes -1 and formats as December of the previous year,
        // yyyy-12-01.
        Calendar calendar = Calendar.getInstance();
        // Digits are not pattern letters in SimpleDateFormat, so 01 is printed as is and every
        // result is the first of a month.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-01");
        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.MONTH, month + index);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return time.format(calendar.getTime());
    }

    public void getData() {

        //本地存储获取
        dbHelper = new MyDBHelper(MeAchievementsActivity.this);

        // The brand and user ids come from the locally stored user on each call, and dbHelper is
        // rebuilt every time.
        UserInfo userInfo = dbHelper.getUserInfo(MeAchievementsActivity.this);

        String brandId = "" + userInfo.getBrandId();
        String loginUserId = "" + userInfo.getId();

        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        long timeStamp = System.currentTimeMillis();
        // nextInt(900000) gives 0 to 899999, so nonce always has six digits, 100000 to 999999.
        int nonce = 100000 + NONCE_RANDOM.nextInt(900000);
        // The signature input joins brandId, loginUserId, timeStamp in milliseconds, nonce and a
        // fixed app string with no separators. Its MD5 is upper-cased next, and the query carries
        // the same four values.
        String signurl = String.format("%s%s%s%s%s",
                brandId,
                loginUserId,
                timeStamp,
                nonce,
                "APP_SECRET_PLACEHOLDER");
        String signature = Md5Util.md5(signurl).toUpperCase();
        //添加身份验证
        String requestUrl = String.format(Constants.baseUrl + "/api/Mine/PageOrderCommition?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s",
                brandId,
                loginUserId,
                timeStamp,
                nonce,
                signature);

        // PageSize is fixed at 100 rows per page.
        FormBody requestBody = new FormBody.Builder()
                .add("PageSize", "100")
                .add("CurrentIndex", String.valueOf(currentLoadPage))
                .add("Month", date)
                .add("CommitionType", commitionType)
                .build();

        // Results reach the views only through the two handlers, which were created on the main
        // thread.
        okHttpUtils.postEnqueue(requestUrl, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure logs the error with the request URL and shows a fixed network
                // message.
                Message errorMsg = new Message();
                errorMsg.what = 222222;
                errorMsg.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), requestUrl));
                toastHandler.sendMessage(errorMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {

                    // string() reads the whole body at once.
                    String resultData = response.body().string();
                    JSONObject json = new JSONObject(resultData);

                    // IsSuccess true sends the whole JSON object to dataHandler; false shows the
                    // server's Msg.
                    if (json.getBoolean("IsSuccess")) {

                        Message msg = new Message();
                        msg.what = 111111;
                        msg.obj = json;
                        dataHandler.sendMessage(msg);

                    } else { //失败提示

                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = json.getString("Msg");
                        toastHandler.sendMessage(msg);

                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or lacks IsSuccess or Msg, gets the network toast.
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }

            }
        }, requestBody);

    }

    /**
     * recyclerview 的 初始化
     */
    public void setFirstLevelRecyclerView() {
        // The filter row is a horizontal one-row staggered grid. Its adapter shares typeList, so
        // dataHandler's refill appears after its notify.
        RecyclerView firstlevel = findViewById(R.id.firstlevel);
        typeAdapter = new MeAchievmentTypeAdapter(this);
        typeAdapter.setData(typeList);
        firstlevel.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        firstlevel.setLayoutManager(staggeredGridLayoutManager);
        firstlevel.setAdapter(typeAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop. Clearing all sticky events stops an old filter tap from
        // replaying into reloadPage when onStart registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent message) {
        // Sticky MessageEvents from other screens also arrive here, and only achievementTypeClick
        // is acted on. password holds the tapped filter's index as text; for example, 2 selects
        // typeList.get(2).getValue().
        if (message.name.equals("achievementTypeClick")) {

            commitionType = typeList.get(Integer.parseInt(message.password)).getValue();
            // A new filter restarts at page 1 so the rows and totals are replaced.
            currentLoadPage = 1;

            getData();

        }
    }

}
