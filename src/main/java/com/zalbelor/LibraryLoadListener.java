/*
 * Each finished load triggers reloadFromLibrary. The first-load flag is ignored, so every load is
 * handled alike.
 */
package com.zalbelor;

import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoadListener;

class LibraryLoadListener implements LoadListener
{
	final LibraryActivity activity;

	LibraryLoadListener(final LibraryActivity activity_pActivity)
	{
		this.activity = activity_pActivity;
	}

	@Override
	public void onLoadFinished(boolean freshload_pIsFirstLoad)
	{
		Log.debug("BFR.LibraryActivity", "_LoadListener, reloadFromLibrary();");

		activity.reloadFromLibrary();
	}

}
