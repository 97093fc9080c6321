/*
 * Opens a cloud test page in the browser. It reads the cloud token, formats the page URL from
 * string resource cg with the server URL, appends the token, and launches an ACTION_VIEW intent.
 * Without a usable token it shows a message asking the user to log into analytics first.
 */
package com.zalbelor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.booksync.AuthToken;
import com.zalbelor.helper.Log;

import java.io.IOException;

class CloudDebugClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    CloudDebugClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String token = null;
        try {
            AuthToken authToken = BluefireCloudTools.getCloudToken();
            if(authToken != null) {
                token = authToken.getToken();
            }
        }
        catch(IOException e) {
            Log.error("BFR.GeneralInfoActivity", "[mCloudDebugClickListener] Error reading cloud token", e);
        }

        // A failed token read, a null token object and an empty token string all fall through to
        // the message below.
        if(token != null && token.length() > 0) {
            String serverUrl = BluefireCloudTools.getServerUrl(this.activity);
            String pageUrl = this.activity.getString(R.string.cg, new Object[]{serverUrl});
            StringBuilder builder = new StringBuilder(pageUrl).append(token);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
            this.activity.startActivity(intent);
            return;
        }

        this.activity.showFragmentMessage("Cannot load test page", "Please log into analytics first");
    }
}
