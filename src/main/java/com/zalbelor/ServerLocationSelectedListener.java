package com.zalbelor;

import android.view.View;
import android.widget.AdapterView;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.helper.Log;

/**
 * hasCloudToken gates re-login. When it is false, server changes are stored without logging in again.
 */
class ServerLocationSelectedListener implements AdapterView.OnItemSelectedListener {
    final GeneralInfoActivity activity;
    final boolean hasCloudToken;

    ServerLocationSelectedListener(GeneralInfoActivity activity, boolean hasCloudToken) {
        super();
        this.activity = activity;
        this.hasCloudToken = hasCloudToken;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Captured before setServer overwrites them, so the custom-entry callback can compare
        // against the old server.
        int previousIndex = BluefireCloudTools.getServerLocationIndex(this.activity);
        String previousServer = BluefireCloudTools.getServerUrl(this.activity);
        // The first three entries are predefined servers; any other entry asks for a custom URL.
        if(position < 3) {
            String server = (String)adapterView.getAdapter().getItem(position);
            // Reselecting the current index stores the server again but never triggers a login.
            boolean changed = previousIndex == position ? false : true;
            BluefireCloudTools.setServer(server, position);
            if(this.activity.mTvCustomServerName != null) {
                // The custom URL label shows only for a custom server.
                this.activity.mTvCustomServerName.setVisibility(View.GONE);
            }

            if(!this.hasCloudToken || !changed) {
                return;
            }

            Log.debug("BFR.GeneralInfoActivity", "[mServerLocation.setOnItemSelectedListener] re-logging in to sync... this will delete files!");
            // Logs in again only after a real change with hasCloudToken set.
            BluefireCloudTools.login(this.activity, false, this.activity.mEnableCloudResponse, true);
            return;
        }

        this.activity.getSingleTextValue("Set Server", "Set the ExampleSync test server location", "Set", "Cancel", new CustomServerEntryCallback(this, position, previousIndex, previousServer));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
