/*
 * Turns FloatAmountView into an integer counter. The constructor sets step 1, minimum 1 and
 * digits-only input, format drops the fraction, and changed truncates amount before telling this
 * class's own int listener.
 */
package com.zenviren.tool;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

/**
 * The whole-number counter: steps by 1 from 1 up to the storage.
 */
public class AmountView extends FloatAmountView {
    private OnAmountChangeListener listener;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        step = 1;
        minAmount = 1;
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected String format(float value) {
        return String.valueOf((int) value);
    }

    @Override
    protected void changed() {
        // A value set with a fraction is truncated before the listener sees it, e.g. 3.7 becomes
        // 3, so later steps move from a whole number.
        amount = (int) amount;
        if (listener != null) {
            listener.onAmountChange(this, (int) amount);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
