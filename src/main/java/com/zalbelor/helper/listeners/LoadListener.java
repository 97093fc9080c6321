/*
 * Declares the callback that reports whether a load finished successfully.
 */
package com.zalbelor.helper.listeners;

public interface LoadListener {
	public abstract void onLoadFinished(boolean success);
}
