/*
 * Logs each change callback with the record's summary, then hands the record to
 * Library.processRecord. Any exception from processing is logged with its stack trace and goes no
 * further than this listener.
 */
package com.zalbelor.data;

import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.ChangeListener;
import com.zalbelor.rmservices.RMContentRecord;

/**
 * Passes every changed content record to Library.processRecord and hands the enabled flag to
 * ChangeListener.
 */
class MainChangeListener extends ChangeListener {

	final Library library;
	MainChangeListener(Library library, boolean enabled) {
		super(enabled);
		this.library = library;
	}

	@Override
	public void onContentChanged(RMContentRecord changedRecord) {
		Log.info("Library",
				"[ChangeListener] mMainChangeListener onChangeCalled");

		Log.debug("Library", "[ChangeListener] record was " + changedRecord.getSummary());

		try {
			library.processRecord(changedRecord);
		} catch (Exception e) {
			Log.error("LibStore.mainChangeListener.onChange",
					"Exception processing content record: " + e, e);
		}
	}

}
