/*
 * Runnable with an empty run body; it holds the settings activity but does nothing when run.
 */
package com.zalbelor;

class GeneralInfoNoOpRunnable implements Runnable {
    final GeneralInfoActivity activity;

    GeneralInfoNoOpRunnable(GeneralInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
