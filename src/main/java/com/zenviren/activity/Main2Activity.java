/*
 * Hosts the main screen: a ViewPager of five fragments driven by a bottom RadioGroup whose first
 * four tabs are shown or hidden by integer flags in the staffLogin preferences. Taps reach
 * onCheckedChanged and swipes reach onPageSelected, and both go through selectPage, which swaps
 * tab icons and colours and moves the pager. Tab taps, network changes and tab-bar requests travel
 * over the default EventBus, with sticky events that onStop clears. onCreate must load preferences
 * before showTabbar, which sets the flags that initView reads to pick the opening page.
 */
package com.zenviren.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenviren.adapter.TabPageAdapter;
import com.zenviren.base.BaseActivity;
import com.zenviren.base.ExampleApplication;
import com.zenviren.fragment.BackHandledFragment;
import com.zenviren.fragment.BackHandledInterface;
import com.zenviren.fragment.FileFragment;
import com.zenviren.fragment.MeFragment;
import com.zenviren.fragment.StatisticsFragment;
import com.zenviren.fragment.StoreFragment;
import com.zenviren.fragment.StoreManageFragment;
import com.zenviren.tool.MyService;
import com.zenviren.tool.NetBroadcastReceiver;
import com.zenviren.tool.NetWorkUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class Main2Activity extends BaseActivity implements
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
        BackHandledInterface,
NetBroadcastReceiver.NetChangeListener {
    /**
     * Pages in tab order. Index i here matches RadioGroup child i and entry i of both icon arrays,
     * and selectPage relies on that.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    /**
     * Set to the latest created instance in onCreate and not cleared here, so other classes can
     * reach the running activity through it.
     */
    public static Main2Activity instance;
    RadioButton todayBtn,dataBtn,fileBtn,storeBtn,meBtn;
    //今日、数据、档案、门店、我的、是否显示 根据权限控制
    int todayShow,dataShow,customerArchivesShow,storeManagerShow;
    private SharedPreferences preferences;
    private Boolean isKefu;
    /**
     * Static and shared by all instances. True means a network change with no recognised network
     * type was seen, so the next recognised change reopens the WebSocket. It starts null and
     * becomes false on the first onCreate.
     */
    public static Boolean isConnect;
    private static final String TAG = "Main2Activity";

    /**
     * The fragment that last registered through setSelectedFragment; onBackPressed asks it first.
     */
    private BackHandledFragment mBackHandedFragment;

    /**
     * Both arrays follow the tab order today, data, file, store, me and hold five entries each.
     */
    private int[] unselectedIconIds = {R.drawable.today, R.drawable.data, R.drawable.file,
            R.drawable.store, R.drawable.me};
    private int[] selectedIconIds = {R.drawable.today_select, R.drawable.data_select, R.drawable.file_select,
            R.drawable.store_select, R.drawable.me_select};

    private NetBroadcastReceiver netBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Pan mode shifts the window so a focused field stays visible, instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        instance = this;

        if (isConnect == null){
            isConnect  = false;
        }
        // The permission flags and the isKeFu value come from the staffLogin file, so preferences
        // must be set before showTabbar reads it.
        preferences = getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        isKefu = preferences.getBoolean("isKeFu", false);

        mRadioGroup = findViewById(R.id.radioGroup);
        mViewPager = findViewById(R.id.viewPager);
        // showTabbar fills todayShow and the other flags, so it has to run before initView, which
        // picks the first page from them.
        showTabbar();
        initView();

        //注册网络变化监听
        registerNetWork();
        //开启微信登录服务
        startWechatService();
        //初始化权限信息
        ExampleApplication.initJurisdiction();

    }

    //网络变化重连
    public void registerNetWork() {
        // The receiver is registered at runtime only on API 24 and later. On older versions
        // netBroadcastReceiver stays null and onDestroy skips the unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Reuses an existing receiver object; a new one is built only after onDestroy has set
            // the field to null.
            if (netBroadcastReceiver == null) {
                netBroadcastReceiver = new NetBroadcastReceiver(this);
            }
            this.registerReceiver(netBroadcastReceiver, filter);
        }
    }

    /**
     * Called by NetBroadcastReceiver on each connectivity change; status is not used. Every call
     * first tells subscribers that the network changed.
     */
    @Override
    public void onChangeListener(int status) {

        EventBus.getDefault().post(new MessageEvent("netwotkChange", ""));
        String netType = NetWorkUtils.getAPNType(Main2Activity.this);
        // Worked case: the network drops, getAPNType returns 识别失败 and isConnect becomes true. When
        // a known type comes back, webSocketOpen is posted once and isConnect returns to false. A
        // known type with isConnect false posts nothing more.
        if (!netType.equals("识别失败")) {
            //断网后重新连上时重新打开 WebSocket
            if (isConnect) {
                EventBus.getDefault().post(new MessageEvent("webSocketOpen", ""));
                isConnect = false;
            }
        } else {
            isConnect = true;
        }
    }

    //开启微信登录服务
    public void startWechatService(){
        Intent intent = new Intent(this, MyService.class);
        this.startService(intent);
    }

    //显示底部导航，根据权限显示不同导航
    public void showTabbar(){
        // Only the first four tabs are looked up, so the me tab keeps whatever visibility the
        // layout gives it.
        todayBtn = findViewById(R.id.btn_today);
        dataBtn = findViewById(R.id.btn_data);
        fileBtn = findViewById(R.id.btn_file);
        storeBtn = findViewById(R.id.btn_store);

        // A missing key reads as 0 and hides the tab; only the value 1 shows it. The store tab
        // reads the productTrainingShow key.
        todayShow = preferences.getInt("todayShow", 0);
        dataShow = preferences.getInt("statisticsDataShow", 0);
        customerArchivesShow = preferences.getInt("customerArchivesShow", 0);
        storeManagerShow = preferences.getInt("productTrainingShow", 0);

        //根据权限来设置底部导航的显示
        if (todayShow == 1){
            todayBtn.setVisibility(View.VISIBLE);
        }
        else {
            todayBtn.setVisibility(View.GONE);
        }
        if (dataShow == 1){
            dataBtn.setVisibility(View.VISIBLE);
        }
        else {
            dataBtn.setVisibility(View.GONE);
        }
        if (customerArchivesShow == 1){
            fileBtn.setVisibility(View.VISIBLE);
        }
        else {
            fileBtn.setVisibility(View.GONE);
        }
        if (storeManagerShow == 1){
            storeBtn.setVisibility(View.VISIBLE);
        }
        else {
            storeBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {

        // Fragments are added in tab order. Changing this order also means changing the icon
        // arrays and the page numbers in onCheckedChanged.
        StoreFragment storeFragment = new StoreFragment();
        fragments.add(storeFragment);

        StatisticsFragment dataFragment = new StatisticsFragment();
        fragments.add(dataFragment);

        FileFragment fileFragment = new FileFragment();
        fragments.add(fileFragment);

        StoreManageFragment storeManageFragment = new StoreManageFragment();
        fragments.add(storeManageFragment);

        MeFragment meFragment = new MeFragment();
        fragments.add(meFragment);

        mRadioGroup.setOnCheckedChangeListener(this);

        TabPageAdapter mTabPageAdapter = new TabPageAdapter(this.getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mTabPageAdapter);
        // A swipe to another page selects its tab icon and colour, as a tap does.
        mViewPager.setOnPageChangeListener(this);

        //根据权限信息显示默认页面
        if (todayShow == 1){
            // Opens the first permitted tab among the first four; for example, todayShow 0 and
            // dataShow 1 open page 1. If none of the four flags is 1, no page is selected here, so
            // the pager stays on its first item and no icon is switched to its selected form.
            selectPage(0);
        }
        else if (dataShow == 1){
            selectPage(1);
        }
        else if (customerArchivesShow == 1){
            selectPage(2);
        }
        else if (storeManagerShow == 1){
            selectPage(3);
        }

    }

    /**
     * 选中page页，并将其余page设成默认状态
     * @param item
     */
    private void selectPage(int item) {
        // Step one resets every tab: child i gets unselectedIconIds[i] and brand_color text.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            Drawable drawable = getResources().getDrawable(unselectedIconIds[i]);
            // setCompoundDrawables draws nothing without bounds, so each icon first gets bounds of
            // its own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
            radioButton.setCompoundDrawables(null, drawable, null, null);
            radioButton.setTextColor(getResources().getColor(R.color.brand_color));
        }
        // 将viewpage滑动到当前页
        mViewPager.setCurrentItem(item, true);

        // Step two marks the chosen tab after the reset above. For example, item 2 puts
        // file_select on the file button with bar_title text.
        Drawable drawable = getResources().getDrawable(selectedIconIds[item]);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(item);
        radioButton.setCompoundDrawables(null, drawable, null, null);
        radioButton.setTextColor(getResources().getColor(R.color.bar_title));
    }

    @Override
    public void onPageSelected(int position) {
        // Fires for swipes, and also when the setCurrentItem call in selectPage changes the page,
        // which runs selectPage again with the same position. It does not set the RadioButton
        // checked.
        selectPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each button maps to the page at the same index in fragments. Today, file and store also
        // post a sticky MessageEvent named MainActivity, so a subscriber that registers later
        // still gets the latest tab. Data and me post nothing.
        switch (checkedId) {
            case R.id.btn_today:
                selectPage(0);
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrToday"));
                break;
            case R.id.btn_data:
                selectPage(1);
                break;
            case R.id.btn_file:
                selectPage(2);
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrFile"));
                break;
            case R.id.btn_store:
                selectPage(3);
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrTrain"));
                break;
            case R.id.btn_me:
                selectPage(4);
                break;
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // The registered fragment gets the back key first, and returning true consumes it.
        // Otherwise a non-empty fragment back stack is popped, and only an empty one lets the
        // activity handle back.
        if(mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()){
            if(getSupportFragmentManager().getBackStackEntryCount() == 0){
                super.onBackPressed();
            }
            else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered, so only a created one
        // is unregistered. Below API 24 the field is null.
        if (netBroadcastReceiver != null) {
            this.unregisterReceiver(netBroadcastReceiver);
            netBroadcastReceiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);

            // Clears every sticky event on the bus, not only this activity's, so an old tab or
            // tab-bar event is not replayed to tabbarHidden when onStart registers again.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Receives every MessageEvent on the main thread. That includes sticky ones delivered at
     * registration and the tab events this activity posts itself, which match none of the checks
     * below.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void tabbarHidden(MessageEvent messageEvent) {

        // password carries the tab-bar command while name carries goReservation, so one event can
        // trigger both kinds.
        if (messageEvent.password.equals("tabbarHidden")){
            mRadioGroup.setVisibility(View.GONE);
        }
        if (messageEvent.password.equals("tabbarShow")){
            mRadioGroup.setVisibility(View.VISIBLE);
        }

        //选中第一个tab
        if (messageEvent.name.equals("goReservation")){
            selectPage(0);
            // Checking the today button, when it was not checked already, also calls
            // onCheckedChanged. That runs selectPage(0) again and posts the sticky tabbrToday
            // event.
            RadioButton radioButton = findViewById(R.id.btn_today);
            radioButton.setChecked(true);
        }
    }

}
