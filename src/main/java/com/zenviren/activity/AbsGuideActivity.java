/*
 * Builds a guide screen entirely in code. onCreate asks the subclass for its pages, places a
 * ViewPager inside a FrameLayout, and gives it an adapter that makes one fragment per page. That
 * fragment is either the page's own custom fragment or a BackgroundFragment showing the page's
 * drawable. When drawDot() is true, a row of dot images sits over the bottom of the pager, and a
 * page-change listener swaps their bitmaps. Every abstract hook is called from onCreate, so it
 * must work before the view exists.
 */
package com.zenviren.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenviren.base.BaseActivity;
import com.zenviren.tool.SinglePage;

import java.util.List;

/**
 * A guide: one page per SinglePage in a ViewPager, with dots under them when drawDot() says so.
 */
public abstract class AbsGuideActivity extends BaseActivity {

    public abstract List<SinglePage> buildGuideContent();

    public abstract boolean drawDot();

    public abstract Bitmap dotDefault();

    public abstract Bitmap dotSelected();

    public abstract int getPagerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read once, and both the adapter and the dot listener keep this same list.
        final List<SinglePage> pages = buildGuideContent();
        FrameLayout root = new FrameLayout(this);
        ViewPager pager = new ViewPager(this);
        // FragmentPagerAdapter tags its fragments with the container's id, so the pager needs a
        // valid id that is unique within the screen.
        pager.setId(getPagerId());
        root.addView(pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                SinglePage page = pages.get(position);
                // A custom fragment is returned as is. The adapter asks for it only when the
                // fragment manager holds no fragment for that position yet.
                if (page.mCustomFragment != null) {
                    return page.mCustomFragment;
                }
                BackgroundFragment fragment = new BackgroundFragment();
                // The drawable is handed over through a field, and onCreateView reads it later.
                fragment.background = page.mBackground;
                return fragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        if (drawDot()) {
            final LinearLayout dots = new LinearLayout(this);
            for (int i = 0; i < pages.size(); i++) {
                ImageView dot = new ImageView(this);
                // The padding values are raw pixels, not dp.
                dot.setPadding(8, 8, 8, 8);
                // The pager starts on page 0, so the first dot is drawn as selected at the start.
                dot.setImageBitmap(i == 0 ? dotSelected() : dotDefault());
                dots.addView(dot);
            }
            root.addView(dots, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Every dot is redrawn on each page change, and only the dot at the selected
                    // index gets dotSelected(). The hooks are called once per dot, so they may
                    // return the same Bitmap each time.
                    for (int i = 0; i < dots.getChildCount(); i++) {
                        ((ImageView) dots.getChildAt(i)).setImageBitmap(i == position ? dotSelected() : dotDefault());
                    }
                }
            });
        }
        setContentView(root);
    }

    /**
     * A guide page that shows only its background.
     */
    public static class BackgroundFragment extends Fragment {
        Drawable background;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(inflater.getContext());
            // FIT_XY stretches the background to fill the page and ignores its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageDrawable(background);
            return view;
        }
    }
}
