package com.zalbelor;

import android.view.View;

class ShowEulaClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    ShowEulaClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes true to showEulaView; the clicked view is not used.
        this.activity.showEulaView(true);
    }
}
