/*
 * Starts an Adobe DRM fulfill for a downloaded ACSM file. Library.tryFulfill is tried first, and
 * only when it returns false does the app-wide ACSM fulfiller take over. Both paths get the same
 * handler and a tag that tells whether the file is internal or external.
 */
package com.zalbelor.data;

import android.os.Handler;

import com.zalbelor.App;
import com.zalbelor.helper.Log;

import java.io.File;

class AcsmFulfillRunnable implements Runnable {
	final Library library;
	final boolean internal;
	final File file;
	final Handler handler;
	AcsmFulfillRunnable(Library library, boolean internal, File file, Handler handler) {
		this.library = library;
		this.internal = internal;
		this.file = file;
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.debug("Library","Starting Adobe DRM fulfill against the downloaded ACSM.");
		if (internal) {
			if (!library.tryFulfill(file.getAbsolutePath(), handler, "DOWNLOAD_AND_FULFILL_ACSM_INT"))
				App.getAcsmFulfiller().fulfill(file, handler, "DOWNLOAD_AND_FULFILL_ACSM_INT");
		} else {
			if (!library.tryFulfill(file.getAbsolutePath(), handler, "DOWNLOAD_AND_FULFILL_ACSM_EXT"))
				App.getAcsmFulfiller().fulfill(file, handler, "DOWNLOAD_AND_FULFILL_ACSM_EXT");
		}
	}
}
