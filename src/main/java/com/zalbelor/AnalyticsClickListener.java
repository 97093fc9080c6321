/*
 * Click handler that passes the settings activity to the analytics helper, which displays the
 * analytics.
 */
package com.zalbelor;

import android.view.View;

import com.zalbelor.analytics.AnalyticUtils;

class AnalyticsClickListener implements View.OnClickListener {
    final GeneralInfoActivity activity;

    AnalyticsClickListener(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnalyticUtils.showAnalytics(this.activity);
    }
}
