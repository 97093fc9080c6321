/*
 * Receives the library's callback after a confirmed delete. It sets BookDetailActivity's static
 * revertToLibrary flag before calling goBack, so the flag is already set when navigation happens.
 */
package com.zalbelor.detail;

import com.zalbelor.helper.listeners.DeleteListener;
import com.zalbelor.rmservices.RMContentRecord;

class BookDeleteConfirmListener extends DeleteListener {
	final BookDeleteConfirmClickListener parent;

	BookDeleteConfirmListener(BookDeleteConfirmClickListener parent,
		boolean enabled) {
		super(enabled);
		this.parent = parent;
	}

	@Override
	public void onContentDeleted(RMContentRecord rec) {
		try {
			BookDetailActivity.revertToLibrary = true;
			BookDetailActivity.goBack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
