/*
 * Handles the message that ends an authentication attempt for the alert activity, then either
 * continues into cloud login or shows an error alert. The activity's mBIsExpectingCallback flag
 * gates it: a message is acted on only while the flag is set. The three runnables are passed on to
 * AuthHandlerResponse for the cloud-login outcomes.
 */
package com.zalbelor;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.data.LoginPair;
import com.zalbelor.fragment.AuthenticationResponse;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;

class AuthResultHandler extends Handler
{
	final SherlockFragmentAlertActivity activity;
	final Runnable primaryRunnable;
	final Runnable secondaryRunnable;
	final Runnable tertiaryRunnable;
	final LoginPair loginPair;

	AuthResultHandler(SherlockFragmentAlertActivity activity, Runnable primaryRunnable, Runnable secondaryRunnable, Runnable tertiaryRunnable, LoginPair loginPair)
	{
		super();
		this.activity = activity;
		this.primaryRunnable = primaryRunnable;
		this.secondaryRunnable = secondaryRunnable;
		this.tertiaryRunnable = tertiaryRunnable;
		this.loginPair = loginPair;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Log.debug("FragmentAlertActivity", "AUTH HANDLER mBIsExpectingCallback = " + this.activity.mBIsExpectingCallback);
		if(this.activity.mBIsExpectingCallback)
		{
			// Cleared before the try block, so a later message for the same attempt is ignored and
			// the flag stays cleared even if handling throws.
			this.activity.mBIsExpectingCallback = false;
			try
			{
				int watchDog = 0;

				watchDog = msg.what;
				this.activity.setAuthProgressDialogVisibility(false);
				this.activity.setFragmentProgressVisibility(false);

				// Any activation counts as success whatever msg.what holds; the code in msg.what
				// only chooses the error alert when there are no activations.
				if(RMUtils.getActivationCount() > 0)
				{
					App.setReturnActivity(null);
					// When jQ reads true, the indicators are shown again and cloud login runs with
					// AuthHandlerResponse, which hides them and picks a runnable later; otherwise
					// the primary runnable runs at once.
					if(this.activity.getString(R.string.jQ).equalsIgnoreCase("true"))
					{
						this.activity.setAuthProgressDialogVisibility(true);
						this.activity.setFragmentProgressVisibility(true);
						final AuthenticationResponse handlerResponse = new AuthHandlerResponse(this);
						BluefireCloudTools.login(this.activity, false, handlerResponse, true);
					}
					else
					{
						this.activity.setAuthProgressDialogVisibility(false);
						this.activity.setFragmentProgressVisibility(false);
						if(this.primaryRunnable != null)
						{
							App.runOnMainThread(this.primaryRunnable, 0);
						}
					}
				}
				else
				{
					this.activity.setAuthProgressDialogVisibility(false);
					this.activity.setFragmentProgressVisibility(false);
					if(watchDog == 304)
					{
						App.setReturnActivity(null);
						this.activity.showFragmentAlert(R.string.E, R.string.B);
					}
					else if((watchDog != 407) && (watchDog != 401))
					{
						App.setReturnActivity(null);
						if(msg.obj.toString().startsWith("E_ACT_TOO_MANY_ACTIVATIONS"))
						{
							// The alert text gets the login name on its own line when the login
							// pair has one.
							StringBuilder sb = new StringBuilder(this.activity.getString(R.string.J));
							if(loginPair.login != null)
							{
								sb.append("\n" + loginPair.login);
							}
							this.activity.showFragmentAlert(R.string.E, sb.toString());
						}
						else
						{
							Log.error("FragmentAlertActivity", "AUTH FAILED, GOING TO SHOW DIALOG");
							this.activity.showFragmentAlert(R.string.E, R.string.D);
						}
					}
					else
					{
						App.setReturnActivity(null);
						this.activity.showFragmentAlert(R.string.E, R.string.D);
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		Log.debug("FragmentAlertActivity", "AUTH HANDLER COMPLETE!!!");
	}
}
