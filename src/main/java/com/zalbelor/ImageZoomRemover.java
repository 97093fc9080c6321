/*
 * Removes the image zoom fragment, found by its tag, with the custom exit animations. It registers
 * an empty detach callback before committing the removal, so nothing runs after the fragment
 * detaches.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.ImageZoomFragment;

class ImageZoomRemover implements Runnable {
    final FragmentAlertActivity activity;

    ImageZoomRemover(FragmentAlertActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageZoomFragment fragment = (ImageZoomFragment)this.activity.getSupportFragmentManager().findFragmentByTag("image_zoom_fragment");
        fragment.runOnDetach(new ImageZoomDetachNoOp(this));
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.c, R.anim.b);
        transaction.remove(fragment);
        transaction.commit();
    }
}
