/*
 * Declares the callback that reports whether a loan return succeeded or failed.
 */
package com.zalbelor.helper.listeners;

public interface LoanReturnListener {
	public void onLoanReturned(boolean success);
}
