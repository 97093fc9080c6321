package com.zalbelor.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.SherlockFragmentAlertActivity;
import com.zalbelor.helper.Log;

import java.util.HashMap;

/**
 * Opens the account-creation page in the alert activity's web view and registers callbacks for the
 * completion links.
 */
class AuthenticationNewIdListener implements View.OnClickListener {
    final AuthenticationFragment fragment;

    AuthenticationNewIdListener( AuthenticationFragment iParent ) {
        fragment = iParent;
    }

    @Override
    public void onClick(View v) {
        try {
            // Set up a new WebView.
            Log.debug( "AuthenticationFragment", "mNewIDClickListener" );

            FragmentActivity act = fragment.getActivity();
            
            SherlockFragmentAlertActivity alertActivity = null;
            
            if ( act instanceof SherlockFragmentAlertActivity ) {
                alertActivity = (SherlockFragmentAlertActivity)act;
            }
            
            // Other host activities get nothing, so the click is ignored.
            if( alertActivity != null ) {
                // Set up the web view.
                String url;
                String urlName = fragment.getString( R.string.new_id_url_name );
                if ( urlName != null ) {
                    // The name is passed to new_id_url as a format argument.
                    url = fragment.getString( R.string.new_id_url, urlName );
                } else {
                    url = fragment.getString( R.string.new_id_url );
                }

                String bluefireCallback = fragment.getString( R.string.new_id_callback_url );
                // Both scheme callbacks are built from App.urlScheme, e.g. "<scheme>://authorize/"
                // and "<scheme>://activate/".
                String authorizeCallback = App.urlScheme + "://authorize/";
                String activateCallback = App.urlScheme + "://activate/";

                // If it's set to something valid, add it to the URL list.
                HashMap<String, WebViewFragment.LinkCallback> urls = null;
                // Without a callback URL, urls stays null and none of the three link callbacks is
                // registered.
                if ( ( bluefireCallback != null ) && 
                     ( bluefireCallback.length() > 0 ) ) {
                    // Set up links we want to override.
                    urls = new HashMap<String, WebViewFragment.LinkCallback>();

                    // Create a new LinkCallback to handle the callback where the new id worked.

                    urls.put( bluefireCallback, new NewIdLinkCallback( this, alertActivity ) );
                    urls.put( authorizeCallback, new AuthorizeLinkCallback( this, alertActivity ) );
                    urls.put( activateCallback, new ActivateLinkCallback( this, alertActivity ) );
                }

                // Then do whatever it takes to launch it.
                if ( ( url != null ) && ( url.length() > 0 ) ) {
                    // Only try to see the link if it's not null.
                    alertActivity.showSimpleWebView( true, url, new NewIdWebViewListener( this, alertActivity ), R.string.new_id_web_view_title, R.string.new_id_web_view_button, urls );
                }
            }
        } catch ( Exception e ) {

            // Exceptions are only printed, and the page is not shown.
            e.printStackTrace();
        }
    }
}
