package com.zalbelor;

class CloudEnableSuccessCallback implements Runnable {
    final CloudEnableSuccessRemover parent;

    CloudEnableSuccessCallback(CloudEnableSuccessRemover parent) {
        super();
        this.parent = parent;
    }

    /**
     * Forwards onSigninComplete to the response held by the remover.
     */
    @Override
    public void run() {
        this.parent.response.onSigninComplete();
    }
}
