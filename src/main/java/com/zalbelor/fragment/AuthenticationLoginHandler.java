/*
 * Receives the result message of the account login started by AuthenticationLoginListener and
 * turns it into the next UI step. It acts once per login: the fragment's mBIsExpectingCallback
 * flag, set when login starts, is cleared here, so later messages are only logged. With at least
 * one activation, it either starts cloud sign-in, whose outcome AuthenticationLoginResponse
 * handles, or runs the after-authenticate action. Otherwise it picks an error alert from msg.what
 * and msg.obj. App's return activity is cleared on every handled message.
 */
package com.zalbelor.fragment;

import android.os.Handler;
import android.os.Message;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.RMUtils;

class AuthenticationLoginHandler extends Handler {
    final AuthenticationLoginListener listener;
    final SherlockFragmentAlertActivity activity;
    /**
     * Name typed at login time, appended to the too-many-activations message.
     */
    final String username;
    
    AuthenticationLoginHandler( AuthenticationLoginListener iParent, SherlockFragmentAlertActivity iActivity, String iUsername ) {
        listener = iParent;
        activity = iActivity;
        username = iUsername;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.debug( "AuthenticationFragment", "AUTH HANDLER mBIsExpectingCallback = " + listener.fragment.mBIsExpectingCallback );
        // The flag is cleared before any work, so a second message is ignored even if this one
        // throws.
        if ( listener.fragment.mBIsExpectingCallback ) {
            // Clear the flag on the next round.
            listener.fragment.mBIsExpectingCallback = false;
            try {
                int what = msg.what;
                // Stop spinner.
                listener.fragment.hideSpinnerProgress();

                // Success is judged by whether any activation exists after the attempt, not by
                // msg.what.
                if ( RMUtils.getActivationCount() > 0 ) {
                    // Clear out the return.
                    App.setReturnActivity( null );

                    // Login succeeded.
                    if ( listener.fragment.getString( R.string.bluefire_cloud_enabled ).equalsIgnoreCase( "true" ) ) {
                        // Start spinner.
                        listener.fragment.showSpinnerProgress();

                        // Get login credentials.
                        listener.fragment.getUsername();
                        listener.fragment.getPassword();
                        listener.fragment.getString( R.string.adobe_id );

                        // Start Bluefire Cloud authentication.
                        BluefireCloudTools.login( 
                                listener.fragment.getActivity(), false, new AuthenticationLoginResponse( this ), true );
                    } else if ( listener.fragment.mRunAfterAuthenticate != null ) {
                        // Without cloud sign-in, the after-authenticate action is posted directly
                        // with 0 as the second argument, where the cloud response path uses 1.
                        App.runOnMainThread( listener.fragment.mRunAfterAuthenticate, 0 );
                    }
                } else {
                    // With no activation, msg.what picks the alert: 304 gives the HTTP error text,
                    // 401 or 407 the failed-credentials text, and any other code is checked
                    // against msg.obj.
                    if ( what == 304 ) {
                        // Clear out the return.
                        App.setReturnActivity( null );

                        if ( activity != null ) {
                            // Alerts need the activity. When the listener's host is not a
                            // SherlockFragmentAlertActivity this is null and no alert is shown.
                            activity.showFragmentAlert(R.string.auth_error_title, R.string.auth_error_http );
                        }
                    } else if ( what == 407 ||
                            what == 401 ) { // Proxy or HTTP authentication failed.
                        // Clear out the return.
                        App.setReturnActivity( null );

                        if ( activity != null ) {
                            activity.showFragmentAlert(R.string.auth_error_title, R.string.auth_error_failed );
                        }
                    } else {
                        // Clear out the return.
                        App.setReturnActivity( null );

                        // Check for activation limit exceeded.
                        if ( msg.obj.toString().startsWith( "E_ACT_TOO_MANY_ACTIVATIONS" ) ) {
                            // Chosen when msg.obj's string starts with E_ACT_TOO_MANY_ACTIVATIONS.
                            // A null msg.obj throws, and the catch below prints it. For example,
                            // user reader gets the activation-limit text, a newline, then reader.
                            String error = listener.fragment.getString( R.string.auth_error_too_many_activations );
                            error = error + "\n" + username;
                            if ( activity != null ) {
                                activity.showFragmentAlert(R.string.auth_error_title, error );
                            }                                
                        } else {
                            // Any other failure falls back to the generic failed-credentials
                            // alert.
                            Log.error( "AuthenticationFragment", "AUTH FAILED, GOING TO SHOW DIALOG" );
                            if ( activity != null ) {
                                activity.showFragmentAlert(R.string.auth_error_title, R.string.auth_error_failed );
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed. The expecting-callback flag stays
                // cleared, so later messages for this login are ignored.
                e.printStackTrace();
            }
        }
        Log.debug( "AuthenticationFragment", "AUTH HANDLER COMPLETE!!!" );
    }
}
