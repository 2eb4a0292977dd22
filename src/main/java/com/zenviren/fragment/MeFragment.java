/*
 * The "me" tab. As a BackHandledFragment, it registers with its host while shown, and its two
 * buttons each open one screen.
 */
package com.zenviren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenviren.activity.LogActivity;
import com.zenviren.activity.MeAchievementsActivity;
import com.zenviren.activity.R;

/**
 * The "me" tab: opens the monthly commissions and the work log.
 */
public class MeFragment extends BackHandledFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        view.findViewById(R.id.achievements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is the host that the tab is attached to, which is where a click
                // can happen.
                startActivity(new Intent(getActivity(), MeAchievementsActivity.class));
            }
        });
        view.findViewById(R.id.log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LogActivity.class));
            }
        });
        return view;
    }
}
