/*
 * Removes the image zoom fragment, found under the tag image_zoom_fragment, in an animated
 * transaction after attaching a detach hook. The exit animation resource here differs from the
 * dialog dismissals.
 */
package com.zalbelor;

import android.support.v4.app.FragmentTransaction;

import com.zalbelor.fragment.ImageZoomFragment;

class ImageZoomDismissTask implements Runnable {
	final SherlockFragmentAlertActivity activity;
	ImageZoomDismissTask(SherlockFragmentAlertActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		ImageZoomFragment iz = (ImageZoomFragment)activity.getSupportFragmentManager().findFragmentByTag("image_zoom_fragment");
		iz.runOnDetach(new ImageZoomDismissCallback(this));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.c, R.anim.o);
        ft.remove(iz);
        ft.commit();
	}
}
