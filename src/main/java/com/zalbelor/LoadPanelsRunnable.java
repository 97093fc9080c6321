/*
 * Reloads the auth panel, then the cloud panel, and then runs the single sign-in step, in that
 * order.
 */
package com.zalbelor;

class LoadPanelsRunnable implements Runnable {
    final GeneralInfoActivity activity;

    LoadPanelsRunnable(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadAuthPanel();
        this.activity.loadCloudPanel();
        this.activity.executeSingleSignin(this.activity);
    }
}
