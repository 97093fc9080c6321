/*
 * Stand-in for the DRM/rendering SDK's loan-update callbacks (outside code; see the README).
 */
package com.zalbelor.rmservices;

/**
 * Receives the outcome of an {@link RMLoanUpdater}.
 */
public interface RMLoanUpdaterDelegateInterface
{
    /**
     * The update failed; errorCode starts with the SDK error name.
     */
    void loanUpdaterError(String errorCode);

    /**
     * The loan records were updated.
     */
    void loanUpdated();
}
