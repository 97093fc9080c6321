/*
 * Forwards each message to the SdCardImporter together with the activity and this handler, passing
 * msg.obj as the text only when it is a String and null otherwise.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.sdimport.SdCardImporter;

class IntentImportHandler extends Handler
{
	final LibraryActivity activity;
	final SdCardImporter importer;
	
	IntentImportHandler(LibraryActivity activity, SdCardImporter importer)
	{
		super();
		this.activity = activity;
		this.importer = importer;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		String message = null;
		if(msg.obj != null && msg.obj instanceof String)
		{
			message = (String)msg.obj;		
		}
		importer.handleImportMessage(msg.what, message, this.activity, this);
	}

}
