/*
 * Runs the confirmed deauthorization. It logs out of the cloud, deauthorizes the device, and then
 * either restarts the app flow or refreshes the settings panels. Exceptions anywhere in this are
 * printed and swallowed.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.data.AuthorizerVendorIDGIB;
import com.zalbelor.helper.AuthenticationHelper;
import com.zalbelor.helper.Log;

class DeauthConfirmClickListener implements View.OnClickListener {
    final DeauthClickListener parent;

    DeauthConfirmClickListener(DeauthClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        try {
            Log.trace("BFR.GeneralInfoActivity", "Clicked OK to Deactivate!");
            BluefireCloudTools.logout();
            boolean deauthorized = AuthenticationHelper.deauthorize(this.parent.activity);
            // The restart path runs when deauthorize succeeded and either resource gd ends with
            // "true" or the vendor ID authorizer is enabled. Otherwise, including when deauthorize
            // fails, only the session is reset and both panels reload.
            if(!deauthorized || !this.parent.activity.getString(R.string.gd).endsWith("true")) {
                if(deauthorized) {
                    if(true == AuthorizerVendorIDGIB.isEnabled()) {
                        App.setDeauthorized(true);
                        App.setRestartRequired(true);
                        App.getSession().reset();
                        NextActivitySelector.startNextActivity(App.getCurrentActivity(), this.parent.activity.getApplicationContext());
                        return;
                    }
                }

                App.getSession().reset();
                this.parent.activity.loadAuthPanel();
                this.parent.activity.loadCloudPanel();
                return;
            }

            // Restart path: sets the deauthorized and restart-required flags, resets the session,
            // then asks NextActivitySelector to start the next screen from the current activity.
            App.setDeauthorized(true);
            App.setRestartRequired(true);
            App.getSession().reset();
            NextActivitySelector.startNextActivity(App.getCurrentActivity(), this.parent.activity.getApplicationContext());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
