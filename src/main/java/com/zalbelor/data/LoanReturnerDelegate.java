package com.zalbelor.data;

import com.zalbelor.rmservices.RMLoanReturner;
import com.zalbelor.rmservices.RMLoanReturnerDelegateInterface;

import java.util.Iterator;

/**
 * Handles the callbacks for returning one Document's loan.
 */
class LoanReturnerDelegate implements RMLoanReturnerDelegateInterface {
	final Document document;
	LoanReturnerDelegate(Document document) {
		this.document = document;
	}

	@Override
	public void loanReturned(String securityCode) {

		// The listener is told once and then dropped before the chained return
		// below, so that return (and its error) notifies nobody.
		if (document.loanReturnListener != null)
			document.loanReturnListener.onLoanReturned(true);
		document.loanReturnListener = null;

		RMLoanReturner returner = new RMLoanReturner(document.loanReturnerDelegate);
		// While passes are pending, each return that succeeds starts another return with the next
		// pass, replacing the incoming securityCode; else a loan is returned only if it is not yet.
		if (document.pendingPasses.size() > 0 ) {
			synchronized (document.pendingPasses) {
				Iterator<String> it = document.pendingPasses.iterator();
				securityCode = it.next();
				document.pendingPasses.remove(securityCode);
			}
			returner.returnLoanAs(document.getLoanId(), securityCode);
		} else if (!document.book.licence().isReturned())
			returner.returnLoan(document.getLoanId());
	}

	@Override
	public void loanReturnError() {
		// The state is set to 301 and the document refreshed before the listener sees false.
		document.loanState = 301;
		document.refresh();
		if (document.loanReturnListener != null)
			document.loanReturnListener.onLoanReturned(false);
		document.loanReturnListener = null;
	}

}
