/*
 * Turns a message code from downloads and sign-ins into a message fragment on GetBooksActivity.
 * Download progress is hidden first, for every code. msg.what then picks the title and text
 * resource strings. Code 0 adds a reopen-book action, code 1200 adds a general-info action, and
 * code 1103 may show the add-account form instead. handleMessage is synchronized on the handler,
 * and any exception is printed rather than rethrown.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zalbelor.helper.Log;

/**
 * Shows the result messages of downloads and sign-ins.
 * 
 */
class GetBooksMessageHandler extends Handler
{
	final GetBooksActivity activity;

	GetBooksMessageHandler(final GetBooksActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public synchronized void handleMessage(Message msg)
	{
		// The null check guards only this log line; the switch below reads msg.what directly.
		if (msg != null) {
			Log.debug("BFR.GetBooksActivity", "handleMessage " + msg.arg1 + " " + (msg.arg2) + " " + msg.what + " " + (msg.obj != null ? msg.obj.toString() : ""));
		}

		try {
			// --- hide busy status immediately
			activity.setProgressDialogVisibility(GetBooksActivity.PROGRESS_DOWNLOADING, false);

			// Both listeners are built for every message but are passed only in cases 0 and 1200.
			final View.OnClickListener reopenBookListener_ = new ReopenBookClickListener(this);
			final View.OnClickListener generalInfoListener_ = new GeneralInfoClickListener(this);
			switch (msg.what) {
				case 0:
				{
					// The seven-argument form is used only here and for code 1200.
					// reopenBookListener_ is wired only here.
					activity.showFragmentMessage(activity.getString(R.string.dD),
												activity.getString(R.string.dB),
												activity.getString(R.string.dz),
												null,
												activity.getString(R.string.dA),
												reopenBookListener_,
												false);
					break;
				}

				case 1002:
				{
					// The last argument is false here and for codes 0, 1101, 1200 and the default,
					// and true for every other code.
					activity.showFragmentMessage(activity.getString(R.string.bH), activity.getString(R.string.bG), null, false);
					break;
				}

				case 1101:
				{
					activity.showFragmentMessage(activity.getString(R.string.dJ), activity.getString(R.string.dH), null, false);
					break;
				}

				case 1103:
				{
					// When App.supportsAddAccountForm is true, code 1103 shows the form and no
					// message.
					if (App.supportsAddAccountForm()) {
						activity.showAddAccountForm(null);
					}
					else {
						activity.showFragmentMessage(activity.getString(R.string.dr),
													activity.getString(R.string.dq),
													null,
													true);
					}
					break;
				}

				case 1104:
				{
					activity.showFragmentMessage(activity.getString(R.string.dt), activity.getString(R.string.ds), null, true);
					break;
				}

				case 1105:
				{
					activity.showFragmentMessage(activity.getString(R.string.dU), activity.getString(R.string.dT), null, true);
					break;
				}

				case 1106:
				{
					activity.showFragmentMessage(activity.getString(R.string.dM), activity.getString(R.string.dL), null, true);
					break;
				}

				case 1107:
				{
					activity.showFragmentMessage(activity.getString(R.string.dF), activity.getString(R.string.dE), null, true);
					break;
				}

				case 1108:
				{
					activity.showFragmentMessage(activity.getString(R.string.dR), activity.getString(R.string.dQ), null, true);
					break;
				}

				case 1109:
				{
					activity.showFragmentMessage(activity.getString(R.string.dO), activity.getString(R.string.dN), null, true);
					break;
				}

				case 1110:
				{
					// The same string serves as both title and text.
					activity.showFragmentMessage(activity.getString(R.string.hU), activity.getString(R.string.hU), null, true);
					break;
				}

				case 1200:
				{
					// generalInfoListener_ is wired only here, so GeneralInfoActivity opens only
					// from this message.
					activity.showFragmentMessage(activity.getString(R.string.hr),
												activity.getString(R.string.hq),
												activity.getString(R.string.z),
												generalInfoListener_,
												activity.getString(R.string.hx),
												null,
												false);
					break;
				}

				case 1300:
				{
					// Shares its title string with code 1101 but has its own text.
					activity.showFragmentMessage(activity.getString(R.string.dJ), activity.getString(R.string.eF), null, true);
					break;
				}

				case 2301:
				{
					// Codes 2301 and 2302 share title R.string.hH with OpdsResultHandler's 2101
					// and 2201 messages; only the text differs.
					activity.showFragmentMessage(activity.getString(R.string.hH), activity.getString(R.string.hG), null, true);
					break;
				}

				case 2302:
				{
					activity.showFragmentMessage(activity.getString(R.string.hH), activity.getString(R.string.hI), null, true);
					break;
				}

				default:
				{
					// Any code not listed above, including codes other handlers forward here, gets
					// this generic message.
					activity.showFragmentMessage(activity.getString(R.string.dK), activity.getString(R.string.dI), null, false);
					break;
				}
			}
		}
		catch (Exception err_) {
			err_.printStackTrace();
		}
	}

}
