/*
 * Runs a three-page swipe guide and, while building it, decides whether to skip the guide. It
 * compares the current app version with one saved in the "staffLogin" preferences. If the versions
 * match and the agreement was accepted, it sends the user straight to the main or login screen.
 * Otherwise it shows an agreement dialog over the guide: accepting clears the "showAgree" flag,
 * and refusing sets it and exits the app. buildGuideContent must open the preferences before
 * saveVersion runs, because saveVersion and the dialog buttons both use them.
 */
package com.zenviren.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenviren.fragment.EntryFragment;
import com.zenviren.tool.BaseDialog;
import com.zenviren.tool.LoginUtils;
import com.zenviren.tool.SinglePage;

import java.util.ArrayList;
import java.util.List;

public class ExampleGuideActivity extends AbsGuideActivity {
    /**
     * Editor of the same preferences, shared by saveVersion and the dialog button handlers; every
     * write here is followed by commit, which persists synchronously.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private String userName;
    private String password;
    /**
     * Filled from the package info in saveVersion and written back to preferences so the next
     * launch can compare against it.
     */
    private int versionCode;
    private String versionName;
    private BaseDialog agreeDialog;
    private WebView webview;

    @Override
    public List<SinglePage> buildGuideContent() {
        // The preferences and editor are set here, before saveVersion below, since saveVersion
        // reads and writes through them.
        preferences = getSharedPreferences("staffLogin", MODE_PRIVATE);
        editor = preferences.edit();
        List<SinglePage> guides = new ArrayList<SinglePage>();
        SinglePage guide1 = new SinglePage();
        guide1.mBackground = getResources().getDrawable(R.drawable.bg_page_01);
        guides.add(guide1);
        SinglePage guide2 = new SinglePage();
        guide2.mBackground = getResources().getDrawable(R.drawable.bg_page_02);
        guides.add(guide2);
        // This page has no background; its content comes from the custom EntryFragment.
        SinglePage guide3 = new SinglePage();
        // 设置自定义 Fragment
        guide3.mCustomFragment = new EntryFragment();
        guides.add(guide3);
        // Runs after the pages are built, so routing or the dialog happens while the guide is
        // being created; when saveVersion routes away it calls finish, but the list is still
        // returned.
        saveVersion();
        return guides;

    }

    /**
     * setCancelable(false) keeps back and outside taps from closing the dialog, so it ends only
     * through the agree button or by refusing, which exits the app.
     */
    public void initAgreeDialog(){
        agreeDialog = BaseDialog.showCenterDialog(this,R.layout.user_agree_dialog, Gravity.CENTER);
        webview = agreeDialog.findViewById(R.id.webview);
        webview.loadUrl("https://company.example/jtNews/477.html");
        agreeDialog.setCancelable(false);
        TextView agreeBtn = agreeDialog.findViewById(R.id.agree);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing false lets the next launch with the same version skip the dialog; after
                // dismissal the guide pages stay visible.
                editor.putBoolean("showAgree", false);
                editor.commit();
                agreeDialog.dismiss();
                agreeDialog=null;
            }
        });
        TextView noAgreeBtn = agreeDialog.findViewById(R.id.noagree);
        noAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing true makes the next launch show the dialog again even when the saved
                // version matches.
                editor.putBoolean("showAgree", true);
                editor.commit();
                ToastActivity.exitApp();
            }
        });
        TextView userAgreement = agreeDialog.findViewById(R.id.useragreement);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the link to whatever app handles ACTION_VIEW, rather than loading it in
                // the dialog's WebView.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("https://company.example/jtNews/477.html");
                intent.setData(url);
                startActivity(intent);
            }
        });
        TextView privacyPolicy = agreeDialog.findViewById(R.id.privacypolicy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse("https://company.example/jtNews/469.html");
                intent.setData(url);
                startActivity(intent);
            }
        });

    }
    /**
     * Routes in two cases. If the saved version equals the current one and showAgree is false, it
     * opens Main2Activity when both saved credentials are non-empty, otherwise LoginActivity, and
     * finishes either way. If the version differs or is absent, or showAgree is true, it shows the
     * dialog. Example: a first install has "" saved, so the dialog shows; once accepted, the next
     * launch with the same versionName routes directly; an upgrade changes versionName and shows
     * the dialog again.
     */
    private void saveVersion(){
        PackageManager packageManager = getPackageManager();
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty-string defaults make missing credentials count as absent, which leads to the login
        // screen.
        userName=preferences.getString("loginUserName","");
        password=preferences.getString("loginUserPwd","");
        // If the package lookup failed, nothing is routed or saved and only the guide pages
        // remain.
        if (packageInfo!=null){
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            if (preferences.getString("versionName","").equals(versionName)){
                if (!preferences.getBoolean("showAgree",false)){
                    if(!userName.isEmpty()&&!password.isEmpty()){
                        startActivity(new Intent(ExampleGuideActivity.this, Main2Activity.class));
                        finish();
                    }else {
                        startActivity(new Intent(ExampleGuideActivity.this, LoginActivity.class));
                        finish();
                    }               if (!userName.isEmpty()&&!password.isEmpty()){
                    // With saved credentials this also calls LoginUtils.getHeaderGray, after
                    // Main2Activity has been started and finish has been called.
                    LoginUtils.getHeaderGray(userName,password,ExampleGuideActivity.this,true);
                }

                }else {
                    initAgreeDialog();
                }
            }else{
                initAgreeDialog();
            }
            // The current version is saved on every path that has package info, including when the
            // dialog is shown, so for the same version only "showAgree" decides whether the dialog
            // returns.
            editor.putInt("versionCode", versionCode);
            editor.putString("versionName", versionName);
            editor.commit();
        }

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean drawDot() {
        return true;// 显示导航点
    }

    @Override
    public Bitmap dotDefault() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_dot_default);
    }

    @Override
    public Bitmap dotSelected() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_dot_selected);
    }

    /**
     * Only finishes this activity; it starts no other screen.
     */
    public void entryApp() {  //结束引导页
        finish();

    }

    /**
     * 返回引导页容器的 id
     */
    @Override
    public int getPagerId() {
        return R.id.guide_container;
    }
}
