/*
 * Declares the callback that reports whether a loan update succeeded or failed.
 */
package com.zalbelor.helper.listeners;

public interface LoanUpdateListener {
	public void onLoanUpdated(boolean success);
}
