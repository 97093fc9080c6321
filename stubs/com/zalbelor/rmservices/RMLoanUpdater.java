/*
 * Stand-in for the DRM/rendering SDK's loan update (outside code; see the README).
 */
package com.zalbelor.rmservices;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates the loans a licence driver (operator) holds for an activation: stamps their records
 * with the time of the check ("RM.loan_checked") and tells the SDK's change listeners. Whether a
 * loan has expired is read from its licence ({@link RMLicense#isExpired()}).
 */
public class RMLoanUpdater
{
    private final RMLoanUpdaterDelegateInterface delegate;

    public RMLoanUpdater(RMLoanUpdaterDelegateInterface delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Updates the loans of {@link RMLicense#getDriverType()} bound to
     * {@link RMLicense#getDeviceType()}; pass is a vendor password, which the stand-in's loans do
     * not ask for. Reports loanUpdated, or loanUpdaterError with "W_ADEPT_CORE_WRONG_DEVICE" (the
     * device is not activated for that account) or "E_LIC_NOT_FOUND" (no such loan).
     */
    public void updateLoan(String driverType, String deviceType, String pass)
    {
        RMServices services = RMServices.getInstance();
        boolean activated = false;
        for (RMActivation activation : services.getActivations())
        {
            activated |= activation.getUserId().equals(deviceType);
        }
        if (!activated)
        {
            delegate.loanUpdaterError("W_ADEPT_CORE_WRONG_DEVICE");
            return;
        }
        List<RMContentRecord> loans = new ArrayList<RMContentRecord>();
        for (RMContentRecord record : services.getContentRecords())
        {
            for (RMLicense licence : record.getLicenses())
            {
                if (licence.getLoanId() != null && deviceType.equals(licence.getDeviceType())
                        && (driverType == null ? licence.getDriverType() == null : driverType.equals(licence.getDriverType())))
                {
                    loans.add(record);
                }
            }
        }
        if (loans.isEmpty())
        {
            delegate.loanUpdaterError("E_LIC_NOT_FOUND");
            return;
        }
        for (RMContentRecord record : loans)
        {
            record.putString("RM.loan_checked", String.valueOf(System.currentTimeMillis()));
            services.notifyChanged(record);
        }
        delegate.loanUpdated();
    }
}
