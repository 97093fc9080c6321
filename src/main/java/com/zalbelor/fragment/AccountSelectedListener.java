package com.zalbelor.fragment;

import android.app.Activity;

import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.rmservices.RMActivation;

class AccountSelectedListener implements AccountSelectFragment.OnAccountSelectedListener {
    final AccountSelectClickListener parentListener;
    final Activity activity;
    
    AccountSelectedListener( AccountSelectClickListener iListener, Activity iActivity ) {
        parentListener = iListener;
        activity = iActivity;
    }

    /**
     * Closes the account picker. The cast holds because AccountSelectClickListener builds this
     * listener only for a SherlockFragmentAlertActivity.
     */
    @Override
    public void onAccountSelected(RMActivation activation) {
        ((SherlockFragmentAlertActivity)activity).hideAccountSelectView( null );
    }
}
