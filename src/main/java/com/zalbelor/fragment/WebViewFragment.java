/*
 * Hosts a WebView with a title bar and a progress overlay, configured for zoom, wide viewport,
 * JavaScript and app cache, and drives it for callers. The title bar shows only when the arguments
 * hold a title or close-button string resource. setStartingUrl and setRightButtonListener work
 * before or after the view exists; the other setters that touch mWebView need it created.
 * testLinkTrigger matches an href against registered prefixes and calls the first matching
 * LinkCallback.
 */
package com.zalbelor.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.helper.Log;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.ui.TitleBar;

import java.util.HashMap;
import java.util.Iterator;

public class WebViewFragment extends Fragment implements ProgressSpinnerDisplay{
	private static final String TAG = "WebViewFragment";
	WebView mWebView;
	private RelativeLayout mProgress;
	private String mStartingUrl;
	private TitleBar mTitleBar;
	
	public static final String KEY_TITLEBAR_TEXT = "bfr.key_titlebar_text";
	public static final String KEY_CLOSE_BUTTON_TEXT = "bfr.key_close_button_text";
	public static final String MIME_M3U = "audio/x-mpegurl";
	public static final String MIME_MP3 = "audio/mpeg";
	public static final String MIME_AUDIO_GENERIC = "audio/";
	public static final String MIME_VIDEO_GENERIC = "video/";

	public WebViewFragment() {
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view= inflater.inflate(R.layout.bk, container, false);
		
		mWebView = (WebView) view.findViewById(R.id.fm);
		
		initWebView(mWebView);
		
		mProgress = (RelativeLayout) view.findViewById(R.id.ea);
		
		mTitleBar = (TitleBar) view.findViewById(R.id.eU);
		
		final Bundle arg= getArguments();
		if (arg != null) {
			// -1 is the default for a missing key and means no resource; a bundle with only a
			// title id shows the title and hides the right button, and one with neither hides the
			// whole bar.
			int titleRes= arg.getInt(KEY_TITLEBAR_TEXT, -1);
			int buttonRes= arg.getInt(KEY_CLOSE_BUTTON_TEXT, -1);
			if (titleRes <= -1 && buttonRes <= -1) {
				mTitleBar.setVisibility(View.GONE);
			}
			else {
				if (buttonRes > -1) {
					mTitleBar.setRightButtonVisible(true);
					mTitleBar.setRightButtonText(getString(buttonRes));
					// A listener given through setRightButtonListener before the view existed is
					// attached here.
					if (mRightButtonClick != null) {
						mTitleBar.setRightButtonListener(mRightButtonClick);
					}	
				}
				else {
					mTitleBar.setRightButtonVisible(false);
				}

				mTitleBar.setLeftButtonVisible(false);
				if (titleRes > -1) {
					mTitleBar.setTitleText(getString(titleRes));
				}
				
				mTitleBar.setVisibility(View.VISIBLE);
			}
		}
		else {
			mTitleBar.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public void setWebClient(WebViewClient client) {
		if (mWebView != null) {
			mWebView.setWebViewClient(client);
		}
	}
	
	private View.OnClickListener mRightButtonClick;
	/**
	 * Goes straight to the title bar when it exists; otherwise it is kept for onCreateView, and
	 * once the bar exists mRightButtonClick is no longer updated.
	 */
	public void setRightButtonListener(View.OnClickListener buttonClick) {
		if (mTitleBar != null) {
			mTitleBar.setRightButtonListener(buttonClick);
		}
		else {
			mRightButtonClick = buttonClick;
		}
	}
	
	public void doWebRefresh() {
		mWebView.reload();
	}
	
	public String getCurrentUrl() {
		return mWebView.getUrl();
	}
	
	/**
	 * Loads at once when the view exists; the URL is also kept so that initWebView loads it if the
	 * view is created later.
	 */
	public void setStartingUrl(String url) {
		Log.error(TAG, "[setStartingUrl] url: " + url);
		if (mWebView != null) {
			mWebView.loadUrl(url);
			mWebView.reload();
		}
		mStartingUrl = url;
	}
	
	private void initWebView(WebView webView) {
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);		
		mWebView.getSettings().setUseWideViewPort(true);
		
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setSavePassword(false);
			
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginsEnabled(true);
		
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setScrollContainer(true);

		// This default client stays until setWebClient replaces it.
		mWebView.setWebViewClient(new WebViewFragmentClient(this));
		
		// Only a non-empty stored URL is loaded; since this runs in onCreateView, it covers
		// setStartingUrl calls made before the view existed.
		if (mStartingUrl != null && mStartingUrl.length() > 0) {
			mWebView.loadUrl(mStartingUrl);
			mWebView.reload();
		}
	}

	public void setDownloadListener(DownloadListener listener) {
		mWebView.setDownloadListener(listener);
	}
	
	public boolean doBackButtonBrowser() {
		boolean handled = false;
		WebBackForwardList backList = mWebView.copyBackForwardList();
		// Goes back only when an earlier history entry exists; at index 0 it returns false and
		// leaves the back press to the caller.
		if (backList != null && backList.getSize() > 0 && backList.getCurrentIndex() > 0) {
			mWebView.goBack();
			handled = true;
		}
		
		return handled;
	}
	

	private Runnable mRunOnBack;
	public void setOnBackAction(Runnable action) {
		mRunOnBack = action;
	}

	public void cancelFragment() {
		if (mRunOnBack != null) {
			App.runOnMainThread(mRunOnBack, 0);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		handleWebviewPause(mWebView);
	}
	@Override
	public void onResume() {
		super.onResume();
		handleWebviewResume(mWebView);
	}
	
	@SuppressLint("NewApi")
	private static void handleWebviewPause(WebView webView) {
		// WebView.onPause and onResume exist from Honeycomb on; on older versions both calls are
		// skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}
	}
	
	@SuppressLint("NewApi")
	private static void handleWebviewResume(WebView webView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onResume();
		}
	}
	
	/**
	 * Runnable run when the fragment detaches
	 */
	private Runnable mRunOnDetach;

	public void runOnDetach(Runnable runOnDetach) {
		mRunOnDetach= runOnDetach;
	}


	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		// Posted with a 1 ms delay after super.onDetach, so the action runs after detaching
		// completes.
		super.onDetach();
		if (mRunOnDetach != null) {
			App.runOnMainThread(mRunOnDetach, 1);
		}
	}


	/* (non-Javadoc)
	 * @see com.zalbelor.helper.ProgressSpinnerDisplay#showSpinnerProgress()
	 */
	@Override
	public void showSpinnerProgress() {
        if (mProgress != null) {
        	// While the overlay is shown, its clicks go to WebViewNoOpListener;
        	// hideSpinnerProgress clears this listener.
        	mProgress.setOnClickListener(new WebViewNoOpListener(this));
         mProgress.setVisibility(View.VISIBLE);
        }
        else {
			Log.error(TAG, "mProgress was null!");
        }
	}


	/* (non-Javadoc)
	 * @see com.zalbelor.helper.ProgressSpinnerDisplay#hideSpinnerProgress()
	 */
	@Override
	public void hideSpinnerProgress() {
		if (mProgress != null) {
        	mProgress.setOnClickListener(null);
			mProgress.setVisibility(View.GONE);
		}
	}
	
	public interface LinkCallback {
		public void onLinkTriggered(final String href);
	}
	
	private HashMap<String, LinkCallback> mTriggerMap;
	/**
	 * Keys are URL prefixes; registering the same prefix again replaces the earlier callback.
	 */
	public void setLinkTrigger(final String href, final LinkCallback linkCallback) {
		if (mTriggerMap == null) {
			mTriggerMap = new HashMap<String, LinkCallback>();
		}
		mTriggerMap.put(href, linkCallback);
	}
	
	/**
	 * Entries are added to the existing ones, not substituted for them; a null map adds nothing
	 * but still creates the map.
	 */
	public void setLinkTriggers(final HashMap<String, LinkCallback> triggerMap) {
		if (mTriggerMap == null) {
			mTriggerMap = new HashMap<String, WebViewFragment.LinkCallback>();
		}
		if (triggerMap != null) {
			mTriggerMap.putAll(triggerMap);
		}
	}
	
	final boolean testLinkTrigger(final String href) {
		boolean bTriggered = false;
		if (mTriggerMap != null && mTriggerMap.size() > 0) {
			Iterator<String> keys = mTriggerMap.keySet().iterator();
		
			String key;
			while (keys.hasNext()) {
				key = keys.next();
				if (href.startsWith(key)) {
					mTriggerMap.get(key).onLinkTriggered(href);
					bTriggered = true;
					break;
				}
			}
		}
		return bTriggered;
	}

}
