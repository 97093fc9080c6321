/*
 * Deauthorize button handler. It shows a confirmation message built from string resources, with
 * the confirm button wired to the confirm listener and the cancel button wired to the cancel
 * listener. Any exception while showing the message is printed and swallowed.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.helper.Log;

class DeauthClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    DeauthClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Log.trace("BFR.GeneralInfoActivity", "mDeauthClickListener onClick");
            this.activity.showFragmentMessage(this.activity.getString(R.string.dd), this.activity.getString(R.string.dc), this.activity.getString(R.string.hE), new DeauthConfirmClickListener(this), this.activity.getString(R.string.bS), new DeauthCancelClickListener(this), false);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
