/*
 * Handles RMLoanUpdater callbacks for one document. loanUpdated holds the document's lock,
 * refreshes the document, maps loanUpdateStatus to loanState (100 to 300, 101 to 301, anything
 * else to 302) and tells the load listener. When passes are pending and the status is neither 100
 * nor 302, it starts another updater with the next pass. Otherwise it notifies and clears the loan
 * update listeners.
 */
package com.zalbelor.data;

import com.zalbelor.helper.Log;
import com.zalbelor.helper.listeners.LoanUpdateListener;
import com.zalbelor.rmservices.RMLicense;
import com.zalbelor.rmservices.RMLoanUpdater;
import com.zalbelor.rmservices.RMLoanUpdaterDelegateInterface;

import java.util.Iterator;

class LoanUpdaterDelegate implements RMLoanUpdaterDelegateInterface {
	final Document document;
	LoanUpdaterDelegate(Document document) {
		this.document = document;
	}

	@Override
	public void loanUpdaterError(String errorCode) {
		Log.debug(Document.TAG, "[RMLoanUpdaterDelegateInterface.loanUpdaterError] " +errorCode);
	}

	@Override
	public void loanUpdated() {
		synchronized (document) {

			document.refresh();

			if (document.loanUpdateStatus == 100){
				document.loanState = 300;

				// Only the 100 branch hands over a load result before reporting that loading
				// finished.
				document.loadListener.onLoadResult(document.getLoadResult());
				document.loadListener.onLoadFinished(false);
			} else if (document.loanUpdateStatus == 101) {
				document.loanState = 301;

				document.loadListener.onLoadFinished(true);
			} else {
				document.loanState = 302;

				document.loadListener.onLoadFinished(false);
			}

			// auto retry with the next pending pass
			if (document.pendingPasses.size() > 0 && document.loanUpdateStatus != 100  && document.loanUpdateStatus != 302) {

				String pass = null;
				// The pass is taken and removed under the collection's own lock, and the first
				// element its iterator yields is the one that is used.
				synchronized (document.pendingPasses) {
					Iterator<String> it = document.pendingPasses.iterator();
					pass = it.next();
					document.pendingPasses.remove(pass);
				}

				RMLicense[] licenses = document.contentRecord.getLicenses();
				// With no first license, the pass is still used up but no retry starts, and the
				// listeners below are not told this round.
				if (null != licenses && licenses.length > 0 && licenses[0] != null){

					String driverType = licenses[0].getDriverType();
					String deviceType = licenses[0].getDeviceType();
					RMLoanUpdater updater = new RMLoanUpdater(document.loanUpdaterDelegate);
					Log.debug(Document.TAG, "RETRYING LOAN AS [" + pass + "]");
					updater.updateLoan(driverType, deviceType, pass);
				}else
					Log.info(Document.TAG, "updateLoan: No licenses");
			} else {
				// Listeners hear once whether the loan is good (state 300), only when no retry is
				// started, and are then cleared.
				for (LoanUpdateListener listener : document.loanUpdateListeners) {
					listener.onLoanUpdated(document.loanState == 300);
				}
				document.loanUpdateListeners.clear();
			}
		}
	}

}
