/*
 * On click, reads the current cloud token and opens the account picker on the settings activity,
 * passing a selection listener that records whether a token existed. A failed token read is logged
 * and handled the same as having no token.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.booksync.AuthToken;
import com.zalbelor.helper.Log;

import java.io.IOException;

class AccountSelectClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    AccountSelectClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AuthToken token = null;
        try {
            token = BluefireCloudTools.getCloudToken();
        }
        catch(IOException e) {
            Log.error("BFR.GeneralInfoActivity", "[loadCloudPanel] Error while trying to aquire cloud token ", e);
        }

        boolean loggedIn = token != null;
        this.activity.showAccountSelectView(true, loggedIn, new AccountSelectedListener(this, loggedIn));
    }
}
