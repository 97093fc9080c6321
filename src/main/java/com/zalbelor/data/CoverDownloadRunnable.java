/*
 * Fetches a document's cover on a worker thread and reports only an outcome code to the handler.
 * It sends 0 when Library.pullCoverBitmap returned a bitmap. It sends 3301 when the pull returned
 * null, when there is neither authorization nor a store service, or when anything threw. The
 * message carries no bitmap.
 */
package com.zalbelor.data;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zalbelor.helper.Log;

class CoverDownloadRunnable implements Runnable {
	final Library library;
	final Document document;
	final int index;
	final String coverId;
	final Handler handler;
	CoverDownloadRunnable(Library library, Document document, int index, String coverId, Handler handler) {
		this.library = library;
		this.document = document;
		this.index = index;
		this.coverId = coverId;
		this.handler = handler;
	}
	@Override
	public void run() {
		Bitmap downloadedCover = null;
		try {
			// Either condition on its own is enough to try the pull.
			if (AuthorizerVendorIDGIB.isAuthorized() || Library.storeService != null) {
				Log.debug("Library", "[downloadCoverSync] Pulling bitmap from google!");
				downloadedCover = library.pullCoverBitmap(document, index, coverId);

				if (downloadedCover != null) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(3301);
				}


			} else {
				Log.debug("Library",
						"[downloadCoverSync] Not recognized service, skipping bitmap pull!");
				handler.sendEmptyMessage(3301);
			}
		} catch (Exception e) {
			Log.error("Library",
					"[downloadCoverSync]Problems loading cover from server!", e);
			handler.sendEmptyMessage(3301);
		} finally {
			// Do not forget to release the Bitmap
			if (downloadedCover != null) {
				Log.verbose("Library",
						"[downloadCoverSync] Releaseing downloadedCover Bitmap [RECYCLE]");
				downloadedCover.recycle();
				downloadedCover = null;
			}
		}
	}
}
