/*
 * Caches child views by id in a SparseArray, so rebinding a recycled holder does not search the
 * view tree again.
 */
package com.zenviren.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds an item view and finds its children once.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // An id that is not in the layout is stored as null, and get returns null for it again, so
        // that id is searched for on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    /**
     * This goes through the same cache as getView.
     */
    public View findViewById(int id) {
        return getView(id);
    }

    /**
     * The id must name a TextView, or the cast throws.
     */
    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }
}
