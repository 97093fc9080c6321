/*
 * Answers an authentication attempt made from the account picker. On sign-in complete,
 * authenticated or cancelled, it hides the parent fragment's spinner and passes the stored
 * activation to the fragment's account-selected listener. A request for authorization only writes
 * an error to the log.
 */
package com.zalbelor.fragment;

import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMActivation;

class AccountSelectAuthResponse implements AuthenticationResponse {
    /**
     * Reached through its fragment field, which holds both the spinner and
     * mOnAccountSelectedListener.
     */
    final AccountItemClickListener parent;
    final RMActivation activation;
    
    AccountSelectAuthResponse( AccountItemClickListener iParent, RMActivation iActivation ) {
        parent = iParent;
        activation = iActivation;
    }
    
    @Override
    public void onSigninComplete() {
        parent.fragment.hideSpinnerProgress();
        // The listener is optional. When it is null the spinner is still hidden but no selection
        // is reported.
        if ( parent.fragment.mOnAccountSelectedListener != null ) {
            parent.fragment.mOnAccountSelectedListener.onAccountSelected( activation );
        }
    }

    @Override
    public void onAuthenticated() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.mOnAccountSelectedListener != null ) {
            parent.fragment.mOnAccountSelectedListener.onAccountSelected( activation );
        }
    }

    @Override
    public void onAuthCancelled() {
        parent.fragment.hideSpinnerProgress();
        if ( parent.fragment.mOnAccountSelectedListener != null ) {
            parent.fragment.mOnAccountSelectedListener.onAccountSelected( activation );
        }
    }

    @Override
    public void onAuthorizationRequired() {
        Log.error( "AccountSelectFragment", "Not authorized from account select? This should never happen!" );
    }
}
