/*
 * Forwards the login dialog's cancel button to doCancelClick on the activity given at
 * construction. That activity must implement LoginDialogFragmentCallback. Which button was pressed
 * is ignored.
 */
package com.zalbelor.fragment;

import android.app.Activity;
import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {
    final LoginDialogFragment fragment;
    final Activity activity;
    
    LoginCancelListener( LoginDialogFragment iParent, Activity iActivity ) {
        fragment = iParent;
        activity = iActivity;
    }
    
    @Override
    public void onClick( DialogInterface dialog, int which ) {
        ((LoginDialogFragmentCallback)activity).doCancelClick();
    }
}
