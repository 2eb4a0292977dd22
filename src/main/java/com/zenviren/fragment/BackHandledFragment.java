package com.zenviren.fragment;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A tab page that hands itself to its BackHandledInterface activity while it is the shown page.
 */
public class BackHandledFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        handToActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        handToActivity();
    }

    private void handToActivity() {
        if (getUserVisibleHint() && getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * True when the fragment closed something of its own; a plain page has nothing to close.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A plain page showing its title.
     */
    protected View titlePage(LayoutInflater inflater, String title) {
        TextView page = new TextView(inflater.getContext());
        page.setGravity(Gravity.CENTER);
        page.setTextSize(20);
        page.setText(title);
        return page;
    }
}
