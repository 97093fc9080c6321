/*
 * Opens the add-account login dialog. The dialog is built once and cached on the activity, then
 * reused on later clicks, and each time it is filled with the username, password and method stored
 * on the activity.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.fragment.LoginDialogFragment;

class AddAccountClickListener implements View.OnClickListener {
    final AccountAddSupportActivity activity;

    AddAccountClickListener(AccountAddSupportActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(this.activity.mNewFragment == null) {
            this.activity.mNewFragment = LoginDialogFragment.newInstance(R.string.bh, this.activity.getAlreadyAuthorizedList(), R.string.bL, R.string.bM, this.activity.mAuthItems);
        }

        this.activity.mNewFragment.show(this.activity.getSupportFragmentManager(), "bfr.add_account_login_dialog");
        // Runs on every click, including when the dialog is reused, so the form shows the
        // activity's current field values.
        this.activity.mNewFragment.setFormData(this.activity.mUsername, this.activity.mPassword, this.activity.mSelectedMethod);
    }
}
