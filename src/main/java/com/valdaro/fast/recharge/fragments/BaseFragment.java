package com.valdaro.fast.recharge.fragments;

import android.support.v4.app.Fragment;

/** A screen of BaseNavigationActivity: it sets the toolbar for itself each time it shows. */
public abstract class BaseFragment extends Fragment {

    public abstract void setToolbarForFragment();

    @Override
    public void onResume() {
        super.onResume();
        setToolbarForFragment();
    }
}
