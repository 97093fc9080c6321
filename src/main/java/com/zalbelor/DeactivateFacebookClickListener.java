/*
 * Click handler that calls the settings activity's deactivation method and does nothing else.
 */
package com.zalbelor;

import android.view.View;

class DeactivateFacebookClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    DeactivateFacebookClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.deactivateFacebookAccount();
    }
}
