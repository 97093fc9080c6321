/*
 * Click listener for the account select fragment whose onClick is empty, so clicks on the view it
 * is set on have no effect.
 */
package com.zalbelor.fragment;

import android.view.View;

class AccountSelectNoOpListener implements View.OnClickListener {
    final AccountSelectFragment fragment;

    AccountSelectNoOpListener( AccountSelectFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(View v) {
        // NO OP
    }
}
