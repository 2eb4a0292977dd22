/*
 * Lists the commission types by their text. A click does not change the list; it only tells
 * listeners which row was chosen.
 */
package com.zenviren.adapter;

import android.content.Context;
import android.view.View;

import com.zenviren.activity.R;
import com.zenviren.bean.AchievmentType;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

/**
 * The commission types; a click posts "achievementTypeClick" with the position.
 */
public class MeAchievmentTypeAdapter extends BaseRecyclerViewAdapter<AchievmentType> {

    public MeAchievmentTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, AchievmentType data) {
        holder.setText(R.id.text, data.getText());
    }

    @Override
    protected void onItemClickListener(View v, int position, AchievmentType data) {
        // A sticky post stays in EventBus, so a subscriber that registers later still receives the
        // last click. The position is sent as a string, for example "2".
        EventBus.getDefault().postSticky(new MessageEvent("achievementTypeClick", position + ""));
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.item_achievement_type;
    }
}
