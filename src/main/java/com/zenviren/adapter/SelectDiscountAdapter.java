/*
 * Binds one Nursing per row as a discount line, with the source and super names, a FloatAmountView
 * that edits the item's consume rate, and a clear icon. On each bind the counter is reset from the
 * rate text, and each change is written back as text, so the next bind reads the edited value.
 * Clearing only posts a sticky event with the row position.
 */
package com.zenviren.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zenviren.activity.R;
import com.zenviren.bean.Nursing;
import com.zenviren.tool.FloatAmountView;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.kymjs.chat.bean.MessageEvent;

public class SelectDiscountAdapter extends BaseRecyclerViewAdapter<Nursing> {
    private Context mContext;

    public SelectDiscountAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void bindData(final BaseViewHolder holder, final int position, final Nursing nursing) {
        holder.setText(R.id.name, nursing.getSourceName());
        final FloatAmountView amountView = (FloatAmountView) holder.getView(R.id.amount);
        //先移除TextChangedListener
        if (amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher) {
            // The watcher stored under the R.id.amount key on the last bind is removed first, so
            // it cannot act for the Nursing this row showed before.
            amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
        }
        amountView.setGoods_storage(10);
        // The consume rate text must parse as a float, or the bind throws.
        amountView.setAmount(Float.parseFloat(nursing.getConsumeRate()));
        amountView.setBillProductCount(nursing.getConsumeRate());
        // The value 10 is passed as goods storage and 0 as the minimum before the listener is
        // attached.
        amountView.setMinAmount(0F);
        //给AmountView设置了一个TextChangedListener，并且绑定到AmountView
        amountView.setTag(R.id.amount, amountView.setTextChangeListener());


        amountView.setBtnEnable(true);
        amountView.setProductCountBg(R.color.white);
        amountView.setBillProductColor(R.color.brand_color);
        amountView.setBtnDecreaseBg(R.color.white);
        amountView.setBtnIncreaseBg(R.color.white);
        amountView.setOnAmountChangeListener(new FloatAmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, float Count) {
                // The rate is stored as text with one decimal and a dot in any locale, e.g. 8.26
                // becomes "8.3", as the next bind parses it.
                nursing.setConsumeRate(String.format(Locale.US, "%.1f", Count));
            }
        });

        //删除
        TextView clear = (TextView) holder.getView(R.id.clear);
        // The icon font is read from the app's assets on every bind and gives the clear text its
        // glyph.
        Typeface fileTypeface = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        clear.setTypeface(fileTypeface);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is the only payload; removing the discount is left to the
                // event's subscriber.
                EventBus.getDefault().postSticky(new MessageEvent("cardDisocuntStrengthClear", position + ""));
            }
        });

        holder.setText(R.id.surpername, nursing.getSurperName());
    }

    @Override
    protected void onItemClickListener(View v, int position, Nursing data) {

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_bill_card_discount;
    }
}
