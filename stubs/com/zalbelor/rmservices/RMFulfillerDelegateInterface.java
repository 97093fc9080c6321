/*
 * Stand-in for the DRM/rendering SDK's fulfilment callbacks (outside code; see the README).
 */
package com.zalbelor.rmservices;

/**
 * Receives the outcome of an {@link RMFulfiller}.
 */
public interface RMFulfillerDelegateInterface
{
    /**
     * The fulfilment failed; errorCode starts with the SDK error name (e.g. "E_ACT_NOT_READY").
     */
    void fulfillError(String errorCode);

    /**
     * The fulfilment ended (after an error too).
     */
    void fulfillComplete();

    /**
     * The book's vendor asks for a pass hash before it hands out the book.
     */
    void requestPassHash(RMFulfiller fulfiller);
}
