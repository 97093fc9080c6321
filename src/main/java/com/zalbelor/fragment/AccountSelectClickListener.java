package com.zalbelor.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalbelor.SherlockFragmentAlertActivity;

class AccountSelectClickListener implements View.OnClickListener {
    final EnableSyncFragment fragment;
    
    AccountSelectClickListener( EnableSyncFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        FragmentActivity act = fragment.getActivity();
        // The account picker is shown only when the host is a SherlockFragmentAlertActivity. From any
        // other activity the click does nothing.
        if ( act instanceof SherlockFragmentAlertActivity ) {
            ((SherlockFragmentAlertActivity)act).showAccountSelectView( 
                    true, 
                    false, 
                    new AccountSelectedListener( this, act ) );
        }
    }
}
