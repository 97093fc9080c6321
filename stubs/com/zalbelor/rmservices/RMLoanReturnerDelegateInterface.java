/*
 * Stand-in for the DRM/rendering SDK's loan-return callbacks (outside code; see the README).
 */
package com.zalbelor.rmservices;

/**
 * Receives the outcome of an {@link RMLoanReturner}.
 */
public interface RMLoanReturnerDelegateInterface
{
    /**
     * The loan was returned; securityCode is the code it was returned with (null for none).
     */
    void loanReturned(String securityCode);

    /**
     * The loan could not be returned (unknown or already returned).
     */
    void loanReturnError();
}
