/*
 * Receives the server URL typed after a custom entry is chosen in the server picker. It stores the
 * URL under the chosen index, shows it in the custom-server label, and can log in again so the new
 * server takes effect.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.bluefirecloud.BluefireCloudTools;

class CustomServerEntryCallback implements SherlockFragmentAlertActivity.SingleTextEntryCallback {
    final ServerLocationSelectedListener parent;
    final int index;
    final int previousIndex;
    final String previousServer;

    CustomServerEntryCallback(ServerLocationSelectedListener parent, int index, int previousIndex, String previousServer) {
        super();
        this.parent = parent;
        this.index = index;
        this.previousIndex = previousIndex;
        this.previousServer = previousServer;
    }

    @Override
    public void onTextEntered(Object[] values) {
        // Input that is not a String is ignored, and the stored server stays unchanged.
        if((values[0] instanceof String)) {
            BluefireCloudTools.setServer(((String)values[0]), this.index);
            if(this.parent.activity.mTvCustomServerName != null) {
                this.parent.activity.mTvCustomServerName.setVisibility(View.VISIBLE);
                this.parent.activity.mTvCustomServerName.setText(("Custom Server URL: " + ((String)values[0])));
                // Log in again only when the server actually changed.
                boolean changed = this.previousIndex == this.index || (this.previousServer.equalsIgnoreCase(((String)values[0]))) ? false : true;
                // Example: previous index 1, new index 3 and a different URL give changed true, so
                // login runs if a token existed. A URL that differs only in letter case counts as
                // unchanged. The login sits inside the label null check, so it runs only when the
                // label exists.
                if(this.parent.hasCloudToken && changed) {
                    BluefireCloudTools.login(this.parent.activity, true, this.parent.activity.mEnableCloudResponse, true);
                }
            }
        }
    }
}
