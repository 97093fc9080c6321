/*
 * Catches the cover outcome codes 0 and 3301 and passes them, with the document, content record
 * and map, to Library.onCoverResult. Every other message goes unchanged to the wrapped handler.
 */
package com.zalbelor.data;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.rmservices.RMContentRecord;

import java.util.Map;

class CoverResultHandler extends Handler {

	final Library library;
	final Document document;
	final RMContentRecord contentRec;
	final Map map;
	final Handler handler;

	CoverResultHandler(Library library, Document document,	RMContentRecord contentRec, Map map, Handler handler) {
		super();
		this.library = library;
		this.document = document;
		this.contentRec = contentRec;
		this.map = map;
		this.handler = handler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 3301:
			library.onCoverResult(document, contentRec, map,	msg.what);
			break;
		default:
			// This is a direct call, so the wrapped handler runs the message on this handler's
			// thread.
			handler.handleMessage(msg);
			break;
		}
	}

}
