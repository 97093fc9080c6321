/*
 * On every content change, whatever the record is, removes the document id given at construction
 * from library.pendingDocuments.
 */
package com.zalbelor.data;

import com.zalbelor.helper.listeners.ChangeListener;
import com.zalbelor.rmservices.RMContentRecord;

class RecordRemovalListener extends ChangeListener {
	final Library library;
	final String docId;
	RecordRemovalListener(Library library, boolean enabled, String docId) {
		super(enabled);
		this.library = library;
		this.docId = docId;
	}

	@Override
	public void onContentChanged(RMContentRecord changedRecord) {
		library.pendingDocuments.remove(docId);
	}
}
