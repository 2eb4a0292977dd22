/*
 * Builds its view by passing the inflater and the 今日 title to the inherited titlePage, adding
 * nothing else.
 */
package com.zenviren.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class StoreFragment extends BackHandledFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return titlePage(inflater, "今日");
    }
}
