/*
 * Reports a positive click in a list dialog to the host activity's doPositiveClick with the dialog
 * id, the clicked index and the fragment's current return values.
 */
package com.zalbelor.fragment;

import android.content.DialogInterface;

class ListDialogPositiveListener implements DialogInterface.OnClickListener {
    final ListAlertDialogFragment fragment;

    ListDialogPositiveListener( ListAlertDialogFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Object[] values = fragment.getReturnValues();
        // The fragment must be attached to an activity implementing AlertDialogFragmentCallback,
        // otherwise the cast or the call throws.
        AlertDialogFragmentCallback host = (AlertDialogFragmentCallback) fragment.getActivity();
        host.doPositiveClick( fragment.mDialogId, which, values );
    }
}
