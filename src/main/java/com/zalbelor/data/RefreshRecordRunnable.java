/*
 * Holds one content record so that Library.refreshRecord runs on it later, on whichever thread
 * executes this Runnable.
 */
package com.zalbelor.data;

import com.zalbelor.rmservices.RMContentRecord;

class RefreshRecordRunnable implements Runnable {
	final Library library;
	final RMContentRecord record;

	RefreshRecordRunnable(Library library, RMContentRecord record) {
		this.library = library;
		this.record = record;
	}

	@Override
	public void run() {
		library.refreshRecord(record);
	}

}
