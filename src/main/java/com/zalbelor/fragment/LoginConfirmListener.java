/*
 * Forwards the login dialog's confirm click to doLoginClick on the activity, which must implement
 * LoginDialogFragmentCallback. It passes the current username and password text and the spinner's
 * selected account with its position.
 */
package com.zalbelor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalbelor.data.AuthListItem;

class LoginConfirmListener implements DialogInterface.OnClickListener {
    final LoginDialogFragment fragment;
    final Activity activity;
    final EditText usernameField;
    final EditText passwordField;
    /**
     * Its items must be AuthListItem, since the selected item is cast. With nothing selected, the
     * item is null and the position is INVALID_POSITION (-1).
     */
    final Spinner accountSpinner;

    LoginConfirmListener( LoginDialogFragment iParent, Activity iActivity, EditText iUsernameField, EditText iPasswordField, Spinner iAccountSpinner ) {
        fragment = iParent;
        activity = iActivity;
        usernameField = iUsernameField;
        passwordField = iPasswordField;
        accountSpinner = iAccountSpinner;
    }
    
    /**
     * Fields are read at click time, so the values reflect what is typed when the button is
     * pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((LoginDialogFragmentCallback)activity).doLoginClick(
                usernameField.getText().toString(), 
                passwordField.getText().toString(),
                (AuthListItem)accountSpinner.getSelectedItem(),
                accountSpinner.getSelectedItemPosition() );
        
    }
}
