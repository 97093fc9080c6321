/*
 * Wraps a ProgressDialog in a DialogFragment. newInstance stores the title, message, indeterminate
 * flag and cancelable flag in the arguments, and onCreateDialog reads them back, so the same
 * dialog is rebuilt when the fragment is recreated.
 */
package com.zalbelor.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

	private static final String KEY_TITLE= "bfr.key_title";
	private static final String KEY_MESSAGE= "bfr.key_message";
	private static final String KEY_INDETERMINATE= "bfr.key_indeterminate";
	private static final String KEY_CANCELABLE= "bfr.key_cancelable";

	public static ProgressDialogFragment newInstance(final String strTitle, final String strMessage,
			final boolean bIndeterminate, final boolean bCancelable) {
		ProgressDialogFragment frag= new ProgressDialogFragment();
		Bundle args= new Bundle();
		args.putString(KEY_TITLE, strTitle);
		args.putString(KEY_MESSAGE, strMessage);
		args.putBoolean(KEY_INDETERMINATE, bIndeterminate);
		args.putBoolean(KEY_CANCELABLE, bCancelable);
		frag.setArguments(args);
		return frag;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args= getArguments();
		
		final String strTitle= args.getString(KEY_TITLE);
		final String strMessage= args.getString(KEY_MESSAGE);
		// A boolean missing from the bundle reads as false.
		final boolean bIndeterminate= args.getBoolean(KEY_INDETERMINATE);
		final boolean bCancelable= args.getBoolean(KEY_CANCELABLE);
		
		// The fragment's flag too: DialogFragment applies its own to the dialog when attached.
		setCancelable(bCancelable);
		// ProgressDialog.show creates and shows the dialog right away; passing the same cancelable
		// value keeps the dialog and the fragment in agreement.
		return ProgressDialog.show(getActivity(), strTitle, strMessage, bIndeterminate, bCancelable);
	}
	
	
	
}
