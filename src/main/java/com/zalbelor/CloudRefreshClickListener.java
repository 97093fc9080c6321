/*
 * Refresh handler: logs out of the cloud, then reloads the cloud panel after the logout.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.bluefirecloud.BluefireCloudTools;

class CloudRefreshClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    CloudRefreshClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BluefireCloudTools.logout();
        this.activity.loadCloudPanel();
    }
}
