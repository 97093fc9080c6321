/*
 * Runnable passed to hideSimpleWebView. When run, it calls onAccountCreatedSuccessfully on the
 * authentication fragment reached through the link callback.
 */
package com.zalbelor.fragment;

class NewIdSuccessRunnable implements Runnable {
    final NewIdLinkCallback callback;
    
    NewIdSuccessRunnable( NewIdLinkCallback iCallback ) {
        callback = iCallback;
    }
    
    @Override
    public void run() {
        callback.parent.fragment.onAccountCreatedSuccessfully();
    }
}
