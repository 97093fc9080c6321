/*
 * Hosts a VideoView with a media controller. setVideoUri parses a URL string, sets it as the
 * source and starts playback, and onPause and onResume pause and resume the view along with the
 * fragment.
 */
package com.zalbelor.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalbelor.R;

public class VideoViewFragment extends Fragment {

	private final static String TAG= "VideoViewFragment";
	private VideoView mVideoView;

	public VideoViewFragment() {
		//public no-arg for retaining on recreation.
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view= inflater.inflate(R.layout.bj, container, false);

		mVideoView = (VideoView) view.findViewById(R.id.fg);
		
		mVideoView.setMediaController(new MediaController(getActivity()));
		mVideoView.requestFocus();
		
		return view;
	}
	
	public void setVideoUri(String url) {
		// Before onCreateView has run there is no view, and the URL is dropped rather than kept
		// for later.
		if (mVideoView != null) {
			final Uri uri= Uri.parse(url);
			mVideoView.setVideoURI(uri);
			mVideoView.start();
		}
	}
	
	/**
	 * This has no null check, unlike setVideoUri, so it must be called after onCreateView.
	 */
	public void setVideoPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mVideoView.setOnPreparedListener(listener);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		mVideoView.pause();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		mVideoView.resume();
	}
	
}
