/*
 * Passes the negative button click to doNegativeClick on the fragment's activity with the dialog
 * id. The activity must implement AlertDialogFragmentCallback, or the cast throws.
 */
package com.zalbelor.fragment;

import android.content.DialogInterface;

class AlertDialogNegativeListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    AlertDialogNegativeListener( AlertDialogFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlertDialogFragmentCallback) fragment.getActivity())
            .doNegativeClick( 
                    fragment.mDialogId );
    }
}
