/*
 * Forwards a dialog button click to the host activity's doNegativeClick with the fragment's dialog
 * id. The host must implement AlertDialogFragmentCallback, or the cast throws ClassCastException.
 */
package com.zalbelor.fragment;

import android.content.DialogInterface;

class AlertDialogCancelListener  implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;
    
    AlertDialogCancelListener( AlertDialogFragment iParent ) {
        fragment = iParent;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlertDialogFragmentCallback)fragment.getActivity()).doNegativeClick( fragment.mDialogId );
    }
}
