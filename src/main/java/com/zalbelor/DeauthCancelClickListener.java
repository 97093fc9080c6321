/*
 * Cancel button handler for the deauthorize confirmation message; its onClick body is empty.
 */
package com.zalbelor;

import android.view.View;

class DeauthCancelClickListener implements View.OnClickListener {
    final DeauthClickListener parent;

    DeauthCancelClickListener(DeauthClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
    }
}
