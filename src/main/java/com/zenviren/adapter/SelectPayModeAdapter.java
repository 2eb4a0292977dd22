/*
 * Binds payment mode rows, each with a label, an editable amount in 元, a clear icon and an
 * upload-voucher button. Typing writes the amount straight into the PayMode and, half a second
 * later, posts a sticky "edittextChange" event for subscribers to react to. The watcher is kept in
 * the EditText's tag and swapped on each bind. Clear and upload taps post sticky events with the
 * row position.
 */
package com.zenviren.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenviren.activity.R;
import com.zenviren.bean.PayMode;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class SelectPayModeAdapter extends BaseRecyclerViewAdapter<PayMode> {
    private Context mContext;

    public SelectPayModeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int position, final PayMode payMode) {
        holder.setText(R.id.paytext, payMode.getPayText());
        final EditText price = (EditText) holder.findViewById(R.id.paymoney);
        // A recycled row first drops the watcher of the pay mode it showed before.
        if (price.getTag() instanceof TextWatcher) {
            price.removeTextChangedListener((TextWatcher) price.getTag());
        }
        // The amount is set after the old watcher is removed and before the new one is added, so
        // showing this item's value neither writes into another PayMode nor fires the event.
        holder.setText(R.id.paymoney, payMode.getPayMoney());
        holder.setText(R.id.unit, "元");
        TextWatcher mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                payMode.setPayMoney(s.toString());
                // Each keystroke schedules its own delayed event, so typing "120" posts three
                // "edittextChange" events, each about 500 ms after its key. The Handler runs on
                // the looper of the thread that calls the watcher.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MessageEvent("edittextChange", ""));
                    }
                }, 500);
            }
        };
        price.addTextChangedListener(mWatcher);
        price.setTag(mWatcher);
        //删除
        TextView payClear = (TextView) holder.findViewById(R.id.payclear);
        Typeface fileTypeface = Typeface.createFromAsset(mContext.getAssets(), "iconfont/iconfont.ttf");
        payClear.setTypeface(fileTypeface);
        payClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row position is sent; removing the pay mode is left to the subscriber.
                EventBus.getDefault().postSticky(new MessageEvent("payClear", position + ""));
            }
        });
        //上传凭证
        TextView uploadVoucher = (TextView) holder.findViewById(R.id.uploadvoucher);
        uploadVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new MessageEvent("uploadVoucher", position + ""));
            }
        });
    }

    @Override
    protected void onItemClickListener(View v, int position, PayMode data) {
        // Row taps only log the position.
        Log.d("点击的item", position + "");
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_select_pay_item;
    }
}
