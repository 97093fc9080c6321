/*
 * Enable-cloud button handler: starts a cloud login from the settings activity, with the results
 * delivered to the activity's mEnableCloudResponse.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.bluefirecloud.BluefireCloudTools;

class EnableCloudClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    EnableCloudClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BluefireCloudTools.login(this.activity, false, this.activity.mEnableCloudResponse, true);
    }
}
