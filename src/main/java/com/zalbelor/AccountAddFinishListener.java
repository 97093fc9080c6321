/*
 * Dialog button listener for the account-add screen: a click on any button finishes that activity.
 */
package com.zalbelor;

import android.content.DialogInterface;

class AccountAddFinishListener implements DialogInterface.OnClickListener
{
    final AccountAddSupportActivity activity;
    
    AccountAddFinishListener(AccountAddSupportActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.finish();
    }
}
