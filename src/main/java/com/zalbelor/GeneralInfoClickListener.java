/*
 * Starts GeneralInfoActivity from the handler's activity. GetBooksMessageHandler wires this
 * listener only into its message for code 1200. A failure to start is only printed.
 */
package com.zalbelor;

import android.content.Intent;
import android.view.View;

class GeneralInfoClickListener implements View.OnClickListener
{
	final GetBooksMessageHandler messageHandler;

	GeneralInfoClickListener(final GetBooksMessageHandler parentHandler)
	{
		this.messageHandler = parentHandler;
	}

	@Override
	public void onClick(View v)
	{

		try {
			final Intent intent_ = new Intent(messageHandler.activity, GeneralInfoActivity.class);

			messageHandler.activity.startActivity(intent_);
		}
		catch (Exception err_) {
			err_.printStackTrace();
		}
	}
}
