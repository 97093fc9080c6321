/*
 * Authorize button handler: hides the soft keyboard first, then starts the activity's
 * authorization-required flow.
 */
package com.zalbelor;

import android.view.View;

class AuthorizeClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    AuthorizeClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.hideKeyboard();
        this.activity.onAuthorizationRequired();
    }
}
