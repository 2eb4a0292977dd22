/*
 * A horizontal counter built in code: a minus TextView, an expanding EditText and a plus TextView,
 * with both buttons handled by this class's onClick. A click moves amount by step only if the
 * result stays within minAmount and goods_storage, then writes it to the field through format and
 * calls changed. Typed values are taken only after setTextChangeListener adds its watcher.
 * Subclasses change the step, the minimum, format and changed, as AmountView does.
 */
package com.zenviren.tool;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A counter: minus, the count field and plus. The buttons step by 0.1 between the minimum and the
 * storage; typing a value within them sets it too.
 */
public class FloatAmountView extends LinearLayout implements View.OnClickListener {
    /**
     * Starts at 0 and changes only through clicks, accepted typing or setAmount. setAmount leaves
     * the field's text alone and setBillProductCount leaves amount alone, so callers set both to
     * keep them in line.
     */
    protected float amount;
    protected float minAmount;
    protected float step = 0.1F;
    /**
     * The upper bound is Integer.MAX_VALUE until setGoods_storage is called, so by default only
     * the minimum limits the count.
     */
    private int goods_storage = Integer.MAX_VALUE;
    private final TextView btnDecrease;
    private final TextView btnIncrease;
    protected final EditText etAmount;
    private OnAmountChangeListener listener;

    public FloatAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = addButton("-");
        etAmount = new EditText(context);
        etAmount.setGravity(Gravity.CENTER);
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Zero width with weight 1 gives the field all the width left by the two 80-pixel buttons.
        addView(etAmount, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        btnIncrease = addButton("+");
    }

    private TextView addButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(80, LayoutParams.MATCH_PARENT));
        return button;
    }

    @Override
    public void onClick(View v) {
        // The pressed button is recognised by identity; with step 0.1 and amount 1.0, minus gives
        // 0.9 and plus gives 1.1.
        float next = amount + (v == btnIncrease ? step : -step);
        // The 0.0001 slack absorbs float rounding. Ten steps of 0.1 from 0 sum to slightly more
        // than 1.0, and without the slack a step landing on a bound of 1 would be refused.
        if (next >= minAmount - 0.0001F && next <= goods_storage + 0.0001F) {
            amount = next;
            etAmount.setText(format(amount));
            changed();
        }
    }

    protected String format(float value) {
        // Rounds to one decimal half up, e.g. 2.25 gives 2.3.
        return String.format("%.1f", value);
    }

    /**
     * Hook run after each accepted change; by default it passes amount to the listener, if one is
     * set.
     */
    protected void changed() {
        if (listener != null) {
            listener.onAmountChange(this, amount);
        }
    }

    /**
     * Adds, and returns, the watcher that takes a typed value within the bounds as the amount.
     */
    public TextWatcher setTextChangeListener() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    float value = Float.parseFloat(s.toString());
                    // Values outside the bounds stay in the field but are not taken, so amount
                    // keeps its last valid value; e.g. with minimum 1, typing 0 changes nothing. A
                    // value equal to amount is skipped, so text written by onClick does not call
                    // changed a second time.
                    if (value != amount && value >= minAmount && value <= goods_storage) {
                        amount = value;
                        changed();
                    }
                } catch (NumberFormatException e) {
                    // an empty or partial number is not taken
                }
            }
        };
        etAmount.addTextChangedListener(watcher);
        // Each call adds another watcher; the returned one is what removeTextWatcher needs to take
        // it off again.
        return watcher;
    }

    public void removeTextWatcher(TextWatcher watcher) {
        etAmount.removeTextChangedListener(watcher);
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setMinAmount(float minAmount) {
        this.minAmount = minAmount;
    }

    /**
     * Only the field's text is set; amount follows only through an added watcher, and only when
     * the value lies within the bounds.
     */
    public void setBillProductCount(String count) {
        etAmount.setText(count);
    }

    public void setBtnEnable(boolean enable) {
        btnDecrease.setEnabled(enable);
        btnIncrease.setEnabled(enable);
        etAmount.setEnabled(enable);
    }

    public void setProductCountBg(int colorId) {
        etAmount.setBackgroundResource(colorId);
    }

    public void setBillProductColor(int colorId) {
        etAmount.setTextColor(getResources().getColor(colorId));
    }

    public void setBtnDecreaseBg(int colorId) {
        btnDecrease.setBackgroundResource(colorId);
    }

    public void setBtnIncreaseBg(int colorId) {
        btnIncrease.setBackgroundResource(colorId);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, float amount);
    }
}
