/*
 * Shows a write-log and a read-log screen in a ViewPager driven by a two-button RadioGroup.
 * Checking a button calls selectPage, which moves the pager and swaps the button icons and text
 * colours. onCreate builds the fragment list before the views because the adapter takes that list.
 * It calls selectPage(0) last because that needs the RadioGroup.
 */
package com.zenviren.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenviren.adapter.TabPageAdapter;
import com.zenviren.base.BaseActivity;
import com.zenviren.fragment.ReadLogFragment;
import com.zenviren.fragment.WriteLogFragment;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends BaseActivity {

    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    /**
     * Index 0 holds the write fragment and 1 the read fragment, matching the page numbers passed
     * to selectPage and the icon arrays.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private WriteLogFragment writeLogFragment;
    private ReadLogFragment readLogFragment;
    /**
     * Indexed by RadioGroup child position; selectPage reads one entry per child, so the group
     * must have no more than two children.
     */
    private int[] unselectedIconIds = {R.drawable.write_log_normal, R.drawable.read_log_normal};
    private int[] selectedIconIds = {R.drawable.write_log_select, R.drawable.read_log_select};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        initFragment();
        initView();
        selectPage(0);
    }

    public void initFragment() {
        // The null checks keep a repeated call from adding the fragments to the list twice.
        if (writeLogFragment == null) {
            writeLogFragment = new WriteLogFragment();
            fragments.add(writeLogFragment);
        }
        if (readLogFragment == null) {
            readLogFragment = new ReadLogFragment();
            fragments.add(readLogFragment);
        }
    }

    private void initView() {
        mRadioGroup = findViewById(R.id.radioGroup);
        mViewPager = findViewById(R.id.viewPager);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only the two known button ids are mapped; any other id leaves the page
                // unchanged.
                switch (checkedId) {
                    case R.id.btn_write_log:
                        selectPage(0);
                        break;
                    case R.id.btn_read_log:
                        selectPage(1);
                        break;
                }
            }
        });
        TabPageAdapter pageAdapter = new TabPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pageAdapter);
        // All three callbacks are empty; tab styling changes only through the RadioGroup listener.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 1 keeps the neighbouring page alive, so with two pages both fragments stay
        // created.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Resets every button to its unselected icon and bar_title colour, then styles only the chosen
     * one. Example: selectPage(1) gives child 0 write_log_normal and child 1 read_log_select.
     * setCompoundDrawables needs explicit bounds, hence setBounds with the drawable's minimum
     * size, and passing false switches the pager without a smooth scroll.
     */
    private void selectPage(int currentPage) {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            Drawable drawable = getResources().getDrawable(unselectedIconIds[i]);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
            rb.setCompoundDrawables(null, drawable, null, null);
            rb.setTextColor(getResources().getColor(R.color.bar_title));
        }
        mViewPager.setCurrentItem(currentPage,false);
        Drawable drawable = getResources().getDrawable(selectedIconIds[currentPage]);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        RadioButton rb = (RadioButton) mRadioGroup.getChildAt(currentPage);
        rb.setCompoundDrawables(null, drawable, null, null);
        rb.setTextColor(getResources().getColor(R.color.log_select));
    }
}
