/*
 * Detach hook given to the image zoom fragment; it holds the task that removed it.
 */
package com.zalbelor;

class ImageZoomDismissCallback implements Runnable {
	final ImageZoomDismissTask parent;
	ImageZoomDismissCallback(ImageZoomDismissTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
	}
}
