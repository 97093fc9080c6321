/*
 * Hands each message to SdCardImporter.handleImportMessage with its code, a String payload or
 * null, the activity, and this handler.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.sdimport.SdCardImporter;

class SdImportMessageHandler extends Handler
{
	final SdCardImporter importer;

	final LibraryActivity activity;

	SdImportMessageHandler(final LibraryActivity activity, final SdCardImporter importer)
	{
		this.activity = activity;
		this.importer = importer;
	}

	@Override
	public void handleMessage(Message msg_pMessage)
	{
		// A non-String payload reaches the importer as null.
		String message_ = (msg_pMessage.obj != null && msg_pMessage.obj instanceof String) ? (String) msg_pMessage.obj : null;

		importer.handleImportMessage(msg_pMessage.what, message_, activity, this);
	}
}
