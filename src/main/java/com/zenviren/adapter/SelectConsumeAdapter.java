/*
 * Binds one consume item per row: it shows the item's name and unit, recomputes the commission and
 * rate of each entry in the item's SelectBea list, and edits the item's count with either a money
 * EditText (type "11") or an AmountView counter. Edits are written straight back into the
 * SelectConsume. A counter change also rescales the item's materials and calls
 * notifyDataSetChanged, so bindData runs again and the commissions and consume prices follow the
 * new count. Button taps post sticky EventBus MessageEvents that carry the row position, and their
 * subscriber makes the list changes.
 */
package com.zenviren.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenviren.activity.R;
import com.zenviren.bean.Materials;
import com.zenviren.bean.SelectBea;
import com.zenviren.bean.SelectConsume;
import com.zenviren.tool.AmountView;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import org.kymjs.chat.bean.MessageEvent;

public class SelectConsumeAdapter extends BaseRecyclerViewAdapter<SelectConsume> {
    private Context mContext;

    public SelectConsumeAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int position, final SelectConsume selectConsume) {
        holder.setText(R.id.unit, selectConsume.getWorthTypeName());
        holder.setText(R.id.name, selectConsume.getName());

        TextView addBea = (TextView) holder.getView(R.id.addbea);
        addBea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the event is sticky, the last "addBea" event stays available to
                // subscribers that register later; its payload is the row position as text.
                EventBus.getDefault().postSticky(new MessageEvent("addBea", position + ""));
            }
        });

        if (selectConsume.getSelectBea() != null) {
            for (int i = 0; i < selectConsume.getSelectBea().size(); i++) {
                // Each entry's starting commission is its own wages text; Float.parseFloat throws
                // if that text is null or not a number, which aborts the whole bind.
                Float wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages());
                // Commission type "2" or "10" forces the commission to 0, while further down type
                // "1" or "10" forces the rate to "0". So "10" clears both, and "2" and "1" each
                // clear only one of them.
                if (selectConsume.getConsumeCommissionType() != null && selectConsume.getConsumeCommissionType().equals("2")) {
                    wages = 0F;
                } else if (selectConsume.getConsumeCommissionType() != null && selectConsume.getConsumeCommissionType().equals("10")) {
                    wages = 0F;
                } else {

                    // With an amount above 1, the wages are split per unit of amount and
                    // multiplied by the count, e.g. wages "30", amount "3" and count "2" give 30 /
                    // 3 × 2 = 20. Type "11" items keep the wages unchanged in both branches.
                    if (Integer.parseInt(selectConsume.getAmount()) > 1) {
                        if (selectConsume.getType().equals("11")) {
                            wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages());
                        } else {
                            wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages()) / Integer.parseInt(selectConsume.getAmount()) * Float.parseFloat(selectConsume.getCount());
                        }
                    } else {
                        if (selectConsume.getType().equals("11")) {
                            wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages());
                        } else {
                            wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages()) * Float.parseFloat(selectConsume.getCount());
                        }
                    }

                    //判断是项目时，按照相应的计数单位提成,中间环节控制 提成的计算的方式
                    if (selectConsume.getWagesType() == 1) {
                        if (selectConsume.getAmountValueUnit() == null) {
                            // A missing unit is stored back as "1" on the item, so later reads,
                            // including the consume price below, see it too.
                            selectConsume.setAmountValueUnit("1");
                        }
                        // When the item is paid from an account balance, the balance caps the
                        // percentage base: balance "5" with count "3" uses the count, while
                        // balance "2" with count "3" uses 2. A balance of exactly 0 matches none
                        // of the three tests and keeps the value computed above; a negative
                        // balance gives 0.
                        if (selectConsume.isFromAccountBlance()) {
                            if (Float.parseFloat(selectConsume.getAccountBalance()) > 0 && Float.parseFloat(selectConsume.getAccountBalance()) - Float.parseFloat(selectConsume.getCount()) > 0) {
                                wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages()) * Float.parseFloat(selectConsume.getCount()) * Float.parseFloat(selectConsume.getAmountValueUnit()) / 100;
                            }
                            if (Float.parseFloat(selectConsume.getAccountBalance()) > 0 && Float.parseFloat(selectConsume.getAccountBalance()) - Float.parseFloat(selectConsume.getCount()) <= 0) {
                                wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages()) * Float.parseFloat(selectConsume.getAccountBalance()) * Float.parseFloat(selectConsume.getAmountValueUnit()) / 100;
                            }
                            if (Float.parseFloat(selectConsume.getAccountBalance()) < 0) {
                                wages = 0F;
                            }
                        } else {
                            //系统默认的提成按照原来的方式计算 1
                            wages = Float.parseFloat(selectConsume.getSelectBea().get(i).getWages()) * Float.parseFloat(selectConsume.getCount()) * Float.parseFloat(selectConsume.getAmountValueUnit()) / 100;
                        }
                    }
                }

                // Only a non-null rate is overridden; a null rate is written back as null.
                String newRate = selectConsume.getSelectBea().get(i).getRate();
                if (newRate != null) {
                    if (selectConsume.getConsumeCommissionType() != null && selectConsume.getConsumeCommissionType().equals("1")) {
                        newRate = "0";
                    } else if (selectConsume.getConsumeCommissionType() != null && selectConsume.getConsumeCommissionType().equals("10")) {
                        newRate = "0";
                    }
                }
                // Locale.US keeps a dot as the decimal separator in any device locale, e.g. 0.3 is
                // stored as "0.30".
                selectConsume.getSelectBea().get(i).setCaleWages(String.format(Locale.US, "%.2f", wages));
                selectConsume.getSelectBea().get(i).setRate(newRate);
            }
        }

        //类型为11时输入金额，否则使用计次控件
        RelativeLayout rlAmount = (RelativeLayout) holder.getView(R.id.rlamount);
        RelativeLayout rlMoney = (RelativeLayout) holder.getView(R.id.rlmoney);
        if (selectConsume.getType().equals("11")) {
            // The holder is kept out of recycling, so its EditText and watcher stay with this item
            // instead of being reused for another row.
            holder.setIsRecyclable(false);
            rlAmount.setVisibility(View.GONE);
            rlMoney.setVisibility(View.VISIBLE);
            holder.setText(R.id.money, selectConsume.getCount());
            EditText money = (EditText) holder.getView(R.id.money);
            //先移除TextChangedListener
            if (money.getTag() != null && money.getTag() instanceof TextWatcher) {
                // The tag holds the watcher from the previous bind; removing it stops that watcher
                // from writing this row's text into the SelectConsume it was made for.
                money.removeTextChangedListener((TextWatcher) money.getTag());
            }
            //给EditText设置一个Value
            money.setText(selectConsume.getCount());
            //创建一个TextChangedListener
            TextWatcher mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The raw text, empty or not, becomes the count. Nothing is rebound here, so
                    // commissions and consume prices keep their old values until the next bind.
                    selectConsume.setCount(s.toString());
                }
            };
            money.addTextChangedListener(mWatcher);
            //把这个TextChangedListener设置到EditText里面Tag里，用来在下次调用
            money.setTag(mWatcher);


            if (selectConsume.isEnable()) {
                money.setEnabled(true);
                money.setTextColor(mContext.getResources().getColor(R.color.brand_color));
                money.setBackground(mContext.getResources().getDrawable(R.drawable.pay_money_bg));
            } else {
                money.setEnabled(false);
                money.setTextColor(mContext.getResources().getColor(R.color.wechat_cotent));
                money.setBackground(mContext.getResources().getDrawable(R.color.search_bg));
            }

        } else {
            rlAmount.setVisibility(View.VISIBLE);
            rlMoney.setVisibility(View.GONE);

            final AmountView amountView = (AmountView) holder.getView(R.id.amount);
            //先移除TextChangedListener
            if (amountView.getTag(R.id.amount) != null && amountView.getTag(R.id.amount) instanceof TextWatcher) {
                // The watcher stored under the R.id.amount key on the last bind is removed before
                // the counter is reset for this item.
                amountView.removeTextWatcher((TextWatcher) amountView.getTag(R.id.amount));
            }
            amountView.setGoods_storage(1000);
            String Count = selectConsume.getCount();
            // The counter takes whole numbers, so a decimal count such as "2.5" is shown as 2,
            // while the item's count text stays "2.5" until the counter is changed.
            if (Count.contains(".")) {
                String integerPart = Count.substring(0, Count.indexOf("."));
                amountView.setAmount(Integer.parseInt(integerPart));
                amountView.setBillProductCount(integerPart);
            } else {
                amountView.setAmount(Integer.parseInt(Count));
                amountView.setBillProductCount(Count);
            }
            //给AmountView设置了一个TextChangedListener，并且绑定到AmountView
            amountView.setTag(R.id.amount, amountView.setTextChangeListener());

            if (selectConsume.isEnable()) {
                amountView.setBtnEnable(true);
                amountView.setProductCountBg(R.color.white);
                amountView.setBillProductColor(R.color.brand_color);
                amountView.setBtnDecreaseBg(R.color.white);
                amountView.setBtnIncreaseBg(R.color.white);
                amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @Override
                    public void onAmountChange(View view, int Count) {
                        selectConsume.setCount(Count + "");
                        amountView.setAmount(Integer.parseInt(selectConsume.getCount()));
                        // Rebinding every row reruns the commission and consume price calculations
                        // above with the new count.
                        notifyDataSetChanged();
                        //更改物料的消费数量
                        if (selectConsume.getMateriesArray() != null) {
                            for (int i = 0; i < selectConsume.getMateriesArray().size(); i++) {
                                Materials materials = selectConsume.getMateriesArray().get(i);
                                // Each material's amount becomes its single amount times the new
                                // count, with one decimal, e.g. single amount "0.5" and count 3
                                // give "1.5".
                                float singleAmount = Float.parseFloat(materials.getSingleAmount()) * Count;
                                String totalAount = String.format(Locale.US, "%.1f", singleAmount);
                                materials.setAmount(totalAount);
                            }
                        }
                    }
                });
            } else {
                amountView.setBtnEnable(false);
                amountView.setProductCountBg(R.color.search_bg);
                amountView.setBillProductColor(R.color.wechat_cotent);
                amountView.setBtnDecreaseBg(R.color.search_bg);
                amountView.setBtnIncreaseBg(R.color.search_bg);
            }
        }

        TextView delete = (TextView) holder.getView(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row position is sent; the list itself is not changed here.
                EventBus.getDefault().postSticky(new MessageEvent("selectConsumeDelete", position + ""));
            }
        });

        TextView materials = (TextView) holder.getView(R.id.materials);
        materials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload joins the row position and the item's sub type with a comma, e.g.
                // position 4 gives "4," followed by the sub type.
                EventBus.getDefault().postSticky(new MessageEvent("materials", String.format("%s,%s", position, selectConsume.getSubType())));
            }
        });

        if (selectConsume.getSelectBea() != null) {
            RecyclerView selectBeaList = (RecyclerView) holder.getView(R.id.selectBeaList);
            // A new layout manager and nested adapter are created on every bind, so the nested
            // list shows the current SelectBea list.
            selectBeaList.setLayoutManager(new LinearLayoutManager(mContext));
            SelectConsumeBeaAdapter mAdapter = new SelectConsumeBeaAdapter(mContext);
            selectBeaList.setAdapter(mAdapter);
            mAdapter.setData(selectConsume.getSelectBea());
            for (int i = 0; i < selectConsume.getSelectBea().size(); i++) {
                SelectBea selectBea = selectConsume.getSelectBea().get(i);
                // The consume price is count × unit with six decimals, e.g. count "3", unit "1"
                // gives "3.000000". A missing unit counts as "1", as in the wages-type-1 branch.
                String unit = selectConsume.getAmountValueUnit() == null ? "1" : selectConsume.getAmountValueUnit();
                double cal = Double.parseDouble(selectConsume.getCount()) * Double.parseDouble(unit);
                String printAmount = String.format(Locale.US, "%.6f", cal);
                selectBea.setConsumePrice(printAmount);
                // Each entry records the position of the parent row it belongs to.
                selectBea.setPosition(position);
            }
        }
    }

    @Override
    protected void onItemClickListener(View v, int position, SelectConsume data) {

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.activity_select_consume;
    }
}
