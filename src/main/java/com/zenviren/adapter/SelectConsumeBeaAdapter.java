/*
 * Shows each SelectBea's name, computed wage and rate exactly as stored. Nothing is calculated
 * here, and clicks are ignored.
 */
package com.zenviren.adapter;

import android.content.Context;
import android.view.View;

import com.zenviren.activity.R;
import com.zenviren.bean.SelectBea;

/**
 * The beauticians of one bill item, with the commission and rate computed for each.
 */
public class SelectConsumeBeaAdapter extends BaseRecyclerViewAdapter<SelectBea> {

    public SelectConsumeBeaAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, SelectBea data) {
        holder.setText(R.id.name, data.getName());
        // This shows caleWages, not wages, so the computed value must be set before binding.
        holder.setText(R.id.wages, data.getCaleWages());
        holder.setText(R.id.rate, data.getRate());
    }

    @Override
    protected void onItemClickListener(View v, int position, SelectBea data) {
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.item_select_bea;
    }
}
