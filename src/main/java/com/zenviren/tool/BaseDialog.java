/*
 * Wraps Dialog to show one layout resource full width with no title and a transparent window
 * background, placed by a Gravity value such as CENTER or BOTTOM. showCommonDialog builds and
 * shows it in one call, showCenterDialog forwards its own gravity to it unchanged, and getView
 * finds children of the layout.
 */
package com.zenviren.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing one layout at the given gravity.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layout, int gravity) {
        super(context);
        // The window feature has to be requested before setContentView, because Android refuses
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(gravity);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static BaseDialog showCommonDialog(Context context, int layout, int gravity) {
        BaseDialog dialog = new BaseDialog(context, layout, gravity);
        dialog.show();
        return dialog;
    }

    public static BaseDialog showCenterDialog(Context context, int layout, int gravity) {
        return showCommonDialog(context, layout, gravity);
    }

    public View getView(int id) {
        return findViewById(id);
    }
}
