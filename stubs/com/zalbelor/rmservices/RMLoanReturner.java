/*
 * Stand-in for the DRM/rendering SDK's loan return (outside code; see the README).
 */
package com.zalbelor.rmservices;

/**
 * Returns a loan: marks its record returned ("RM.loan_returned" = "YES"), after which the book no
 * longer opens, and tells the SDK's change listeners.
 */
public class RMLoanReturner
{
    private final RMLoanReturnerDelegateInterface delegate;

    public RMLoanReturner(RMLoanReturnerDelegateInterface delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Returns the loan with a security code, reported back to loanReturned.
     */
    public void returnLoanAs(String loanId, String securityCode)
    {
        RMServices services = RMServices.getInstance();
        RMContentRecord record = services.findLoanRecord(loanId);
        if (record == null || "YES".equals(record.getString("RM.loan_returned")))
        {
            delegate.loanReturnError();
            return;
        }
        record.putString("RM.loan_returned", "YES");
        services.notifyChanged(record);
        delegate.loanReturned(securityCode);
    }

    public void returnLoan(String loanId)
    {
        returnLoanAs(loanId, null);
    }
}
