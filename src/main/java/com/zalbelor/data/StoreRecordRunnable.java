/*
 * Puts off Library.storeRecord for one content record until whichever thread or queue runs this
 * Runnable.
 */
package com.zalbelor.data;

import com.zalbelor.rmservices.RMContentRecord;

class StoreRecordRunnable implements Runnable {
	final Library library;
	final RMContentRecord record;

	StoreRecordRunnable(Library library, RMContentRecord record) {
		this.library = library;
		this.record = record;
	}

	@Override
	public void run() {
		library.storeRecord(record);
	}
}
