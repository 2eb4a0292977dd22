/*
 * Last guide page. Its button opens the login screen and then has the guide screen end itself.
 */
package com.zenviren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenviren.activity.ExampleGuideActivity;
import com.zenviren.activity.LoginActivity;
import com.zenviren.activity.R;

/**
 * The last guide page: its button opens the login and ends the guide.
 */
public class EntryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry, container, false);
        view.findViewById(R.id.entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started before entryApp. The host must be an
                // ExampleGuideActivity, or the cast throws.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                ((ExampleGuideActivity) getActivity()).entryApp();
            }
        });
        return view;
    }
}
