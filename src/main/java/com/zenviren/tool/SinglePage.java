package com.zenviren.tool;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * One guide page: its own fragment when set, else a page showing the background.
 */
public class SinglePage {
    public Drawable mBackground;
    public Fragment mCustomFragment;
}
