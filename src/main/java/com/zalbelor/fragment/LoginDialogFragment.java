/*
 * Builds a non-cancelable login dialog with user name and password fields and a spinner of
 * authentication methods. Its title, text and button labels come from the arguments set by
 * newInstance. Form contents come back after recreation in two ways: onSaveInstanceState writes
 * the typed text to the saved bundle, and setFormData keeps values in fields of this retained
 * instance and also pushes them into live views. The OK and Cancel buttons hand control to
 * LoginConfirmListener and LoginCancelListener.
 */
package com.zalbelor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalbelor.R;
import com.zalbelor.data.AuthListItem;

import java.util.ArrayList;

public class LoginDialogFragment extends DialogFragment  {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mUserName, mPassword, mSelectedIndex and the view
		// references across configuration changes, and the fallback in onCreateDialog relies on
		// that.
		setRetainInstance(true);
	}
	
	private static final String TAG= "LoginDialogFragment";
	private static final String KEY_TITLE= "key_title";
	private static final String KEY_AUTH_LIST= "key_auth_list";
	private static final String KEY_OK_BUTTON= "key_ok_button";
	private static final String KEY_CANCEL_BUTTON= "key_cancel_button";
	private static final String KEY_SELECTION_LIST= "key_selection_list";
	private static final String KEY_USERNAME= "key_username";
	private static final String KEY_PASSWORD= "key_password";
	
	
	/**
	 * All values travel in the arguments bundle, so they are available again when the framework
	 * recreates the fragment; idTitle and both button ids are string resource ids.
	 */
	public static LoginDialogFragment newInstance(final int idTitle, final String strAuthList, final int idOkButton, final int idCancelButton, final ArrayList<AuthListItem> aSelectionList) {
		LoginDialogFragment frag= new LoginDialogFragment();
		Bundle args= new Bundle();
		args.putInt(KEY_TITLE, idTitle);
		args.putString(KEY_AUTH_LIST, strAuthList);
		args.putInt(KEY_OK_BUTTON, idOkButton);
		args.putInt(KEY_CANCEL_BUTTON, idCancelButton);
		args.putParcelableArrayList(KEY_SELECTION_LIST, aSelectionList);
		frag.setArguments(args);
		return frag;
	}



	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Reads from the dialog's views, so the dialog must exist; onCreateDialog reads these
		// strings back first.
		EditText editUserName= (EditText) getDialog().findViewById(R.id.bU);
		EditText editPassword= (EditText) getDialog().findViewById(R.id.bT);
		outState.putString(KEY_USERNAME, editUserName.getText().toString());
		outState.putString(KEY_PASSWORD, editPassword.getText().toString());
		super.onSaveInstanceState(outState);
	}



	/* (non-Javadoc)
	 * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String strUsername= null;
		String strPassword= null;

		
		final int idTitle= getArguments().getInt(KEY_TITLE);
		final String strAuthList= getArguments().getString(KEY_AUTH_LIST);
		final int idOkButton= getArguments().getInt(KEY_OK_BUTTON);
		final int idCancelButton= getArguments().getInt(KEY_CANCEL_BUTTON);
		final ArrayList<AuthListItem> aSelectionList= getArguments().getParcelableArrayList(KEY_SELECTION_LIST);

		int selectedItem= -1;

		if (savedInstanceState != null) {
			strUsername = savedInstanceState.getString(KEY_USERNAME);
			strPassword = savedInstanceState.getString(KEY_PASSWORD);
		}
		
		// Without saved text, as on first creation, the setFormData values are used, including its
		// spinner index; saved text wins but does not restore the spinner position.
		if (strUsername == null || strPassword == null) {
			strUsername= mUserName;
			strPassword= mPassword;
			selectedItem= mSelectedIndex;
		}

		final FragmentActivity context= getActivity();
		final View contentView= View.inflate(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog), R.layout.B, null);

		TextView tvAuthList= (TextView) contentView.findViewById(R.id.eZ);
		tvAuthList.setText(strAuthList);

		Spinner spinner= (Spinner) contentView.findViewById(R.id.eC);

		AuthSpinnerAdapter adapter= new AuthSpinnerAdapter(this, aSelectionList, context);
		spinner.setAdapter(adapter);
		
		final EditText editUserName= (EditText) contentView.findViewById(R.id.bU);
		final EditText editPassword= (EditText) contentView.findViewById(R.id.bT);
		
		// These references let setFormData update the form after the dialog is built.
		mEtUser= editUserName;
		mEtPass= editPassword;
		mSpMethod= (Spinner) contentView.findViewById(R.id.eC);

		if (strUsername != null)
			editUserName.setText(strUsername);
		if (strPassword != null)
			editPassword.setText(strPassword);
		// Any index of 0 or more is applied; setFormData(user, pass, 2) before showing selects the
		// third method.
		if (selectedItem > -1)
			mSpMethod.setSelection(selectedItem);

		AlertDialog.Builder builder= new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Dialog));
		builder.setTitle(idTitle)
		.setView(contentView)
		.setPositiveButton(idOkButton, new LoginConfirmListener(this, context, editUserName, editPassword, spinner))
		.setNegativeButton(idCancelButton, new LoginCancelListener(this, context))
		.setCancelable(false);
		
		// The builder flag covers only the AlertDialog; DialogFragment applies its own cancelable
		// flag, so both are set.
		setCancelable(false);

		return builder.create();
	}
	
	private String mUserName;
	private String mPassword;
	private int mSelectedIndex = -1;
	private EditText mEtUser;
	private EditText mEtPass;
	private Spinner mSpMethod;
	
	/**
	 * Works before or after the dialog is built: the fields feed the next onCreateDialog, and
	 * views that already exist are updated at once.
	 */
	public void setFormData(final String userName, final String password, final int selectedIndex){
		mUserName = userName;
		mPassword = password;
		mSelectedIndex = selectedIndex;
		if (mEtUser != null)
			mEtUser.setText(mUserName);
		if (mEtPass != null)
			mEtPass.setText(mPassword);
		if (mSpMethod != null)
			mSpMethod.setSelection(selectedIndex);
	}
}
