/*
 * Binds each Achievements object to item_achievement. It shows the order fields as text and builds
 * a products block of one line per AchievementsItem. Clicks on a row do nothing.
 */
package com.zenviren.adapter;

import android.content.Context;
import android.view.View;

import com.zenviren.activity.R;
import com.zenviren.bean.Achievements;
import com.zenviren.bean.AchievementsItem;

import java.util.List;

/**
 * One row per order: time, order type, member, amount, order number and its products.
 */
public class MeAchievmentAdapter extends BaseRecyclerViewAdapter<Achievements> {

    /**
     * The given list is shown at once, and it is kept rather than copied.
     */
    public MeAchievmentAdapter(Context context, List<Achievements> list) {
        super(context);
        setData(list);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Achievements data) {
        holder.setText(R.id.time, data.getTime());
        holder.setText(R.id.ordertype, data.getOrderType());
        // Name, level and member number are joined with single spaces, and a null field shows as
        // "null".
        holder.setText(R.id.member, String.format("%s %s %s", data.getMemberName(), data.getMemberLevel(), data.getMemberNO()));
        holder.setText(R.id.amount, data.getAmount());
        holder.setText(R.id.orderno, data.getOrderNo());
        StringBuilder products = new StringBuilder();
        if (data.getItem() != null) {
            for (AchievementsItem item : data.getItem()) {
                // For example, name "A", times "2" and fee "30" give the line "A ×2  30".
                products.append(String.format("%s ×%s  %s\n", item.getName(), item.getTimes(), item.getFee()));
            }
        }
        // trim removes the final newline. With a null or empty item list, the field is left empty.
        holder.setText(R.id.products, products.toString().trim());
    }

    @Override
    protected void onItemClickListener(View v, int position, Achievements data) {
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.item_achievement;
    }
}
