package com.zenviren.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout: subclasses bind each item and handle its click.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected List<T> list = new ArrayList<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows data; the list is kept, not copied, so later changes to it show after a notify.
     */
    public void setData(List<T> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(inflaterItemLayout(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final T data = list.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener(v, position, data);
            }
        });
        bindData(holder, position, data);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected abstract void bindData(BaseViewHolder holder, int position, T data);

    protected abstract void onItemClickListener(View v, int position, T data);

    protected abstract int inflaterItemLayout(int viewType);
}
