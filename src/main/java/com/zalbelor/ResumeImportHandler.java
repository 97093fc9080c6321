/*
 * Hands each import message's code and String payload to the SdCardImporter, together with the
 * library activity and this handler, so the importer can post its follow-up messages back through
 * it.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.sdimport.SdCardImporter;

class ResumeImportHandler extends Handler
{
	final LibraryActivity activity;

	final SdCardImporter importer;

	ResumeImportHandler(final LibraryActivity activity, final SdCardImporter importer)
	{
		this.activity = activity;
		this.importer = importer;
	}

	@Override
	public void handleMessage(Message msg_pMessage)
	{
		// Same handling as SdImportMessageHandler, except that the importer receives this
		// handler instead.
		String message_ = (msg_pMessage.obj != null && msg_pMessage.obj instanceof String) ? (String) msg_pMessage.obj : null;

		importer.handleImportMessage(msg_pMessage.what, message_, activity, this);
	}
}
