package com.zalbelor.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalbelor.FragmentAlertActivity;

class AccountSelectClickListener implements View.OnClickListener {
    final EnableSyncFragment fragment;
    
    AccountSelectClickListener( EnableSyncFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        FragmentActivity act = fragment.getActivity();
        // The account picker is shown only when the host is a FragmentAlertActivity. From any
        // other activity the click does nothing.
        if ( act instanceof FragmentAlertActivity ) {
            ((FragmentAlertActivity)act).showAccountSelectView( 
                    true, 
                    false, 
                    new AccountSelectedListener( this, act ) );
        }
    }
}
