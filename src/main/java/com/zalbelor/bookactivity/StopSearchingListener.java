package com.zalbelor.bookactivity;

/*
 * Implemented by classes that want to listen for search event termination.
 * A single method is fired when search has finished - allowing them to clean up
 * all references to search results. 
 */
public interface StopSearchingListener 
{
	/**
	 * Fired once when a search ends, whether stopped or finished.
	 */
	public void onSearchStopped();
}
