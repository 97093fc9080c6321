/*
 * Opens the URL held in string resource fY with an ACTION_VIEW intent. It reads the same resource
 * as the help button but does not apply the vendor URL rewrite. A missing resource is caught and
 * printed, and the click then does nothing.
 */
package com.zalbelor;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.zalbelor.helper.Log;

class DropboxClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    DropboxClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Log.trace("BFR.GeneralInfoActivity", "mDropboxClickListener");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.activity.getResources().getString(R.string.fY)));
            this.activity.startActivity(intent);
        }
        catch(Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
