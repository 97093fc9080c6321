/*
 * Forwards a dialog button click to the host activity's doPositiveClick with the dialog id, the
 * clicked button or item index and the fragment's return values. The host must implement
 * AlertDialogFragmentCallback.
 */
package com.zalbelor.fragment;

import android.content.DialogInterface;

class AlertDialogConfirmListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    AlertDialogConfirmListener( AlertDialogFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, so the values reflect the dialog's state when the button is pressed.
        Object[] values = fragment.getReturnValues();
        ((AlertDialogFragmentCallback)fragment.getActivity()).doPositiveClick( fragment.mDialogId, which, values );
    }
}
