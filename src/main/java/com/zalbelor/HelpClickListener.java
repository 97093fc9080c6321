/*
 * Help button handler. It reads the help URL from string resource fY, lets the vendor authorizer
 * rewrite the URL when that authorizer is enabled, and opens the result with an ACTION_VIEW
 * intent.
 */
package com.zalbelor;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.zalbelor.data.AuthorizerLibriDe;
import com.zalbelor.helper.Log;

class HelpClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    HelpClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Log.trace("BFR.GeneralInfoActivity", "mHelpClickListener");
            String url = this.activity.getResources().getString(R.string.fY);
            if(AuthorizerLibriDe.isEnabled()) {
                url = AuthorizerLibriDe.authorizeUrl(url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.activity.startActivity(intent);
        }
        catch(Resources.NotFoundException e) {
            // A missing string resource is printed here, and the click ends without opening
            // anything.
            e.printStackTrace();
        }
    }
}
