/*
 * Reports a positive click to the host activity through doPositiveClick, passing the dialog id,
 * the clicked index and the fragment's current return values.
 */
package com.zalbelor.fragment;

import android.content.DialogInterface;

class AlertDialogPositiveListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;

    AlertDialogPositiveListener( AlertDialogFragment iParent ) {
        fragment = iParent;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        Object[] values = fragment.getReturnValues();
        // The fragment must be attached to an activity that implements
        // AlertDialogFragmentCallback, otherwise the cast or the call throws.
        AlertDialogFragmentCallback host = (AlertDialogFragmentCallback) fragment.getActivity();
        host.doPositiveClick( fragment.mDialogId, which, values );
    }
}
