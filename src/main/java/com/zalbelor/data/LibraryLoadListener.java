/*
 * A load listener that only logs whether loading finished with an error. Any exception thrown
 * while logging is printed and not rethrown.
 */
package com.zalbelor.data;

import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoadListener;

class LibraryLoadListener implements LoadListener {
	final Library library;

	LibraryLoadListener(Library library) {
		this.library = library;
	}

	@Override
	public void onLoadFinished(boolean errorOccurred) {
		try {
			Log.debug("Library", "LoadListener mLoadListener onLoad= "
					+ errorOccurred);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
