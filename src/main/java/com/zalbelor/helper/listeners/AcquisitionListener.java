/*
 * Declares the callback that receives a Book once it has been acquired.
 */
package com.zalbelor.helper.listeners;

import com.zalbelor.data.Book;

public interface AcquisitionListener {
	public void onAcquired(Book book);
}
