/*
 * Import button handler: starts the library screen with the import_from_sd extra set to true, then
 * finishes the settings activity.
 */
package com.zalbelor;

import android.content.Intent;
import android.view.View;

class ImportFromSdClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    ImportFromSdClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, LibraryActivity.class);
        intent.putExtra("import_from_sd", true);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
