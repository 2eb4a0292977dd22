package com.zenviren.fragment;

/**
 * An activity that gives its shown fragment the first chance at the back key.
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
