/*
 * Builds and shows an alert dialog with a user field and a password field, and routes its outcome
 * to a PassHashLoginCallback. The static show method makes one PassHashDialog instance. That
 * instance owns both fields and serves as the button listener and the cancel listener, so every
 * way out reaches the same callback.
 */
package com.zalbelor.bookactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalbelor.R;
import com.zalbelor.fragment.PassHashLoginCallback;

/**
 * The pass-hash login dialog of a protected book: user name and password of the account the book
 * was bought with. OK hands both to the callback's onLogin; Cancel and Back call onCancel.
 */
public class PassHashDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
    private final PassHashLoginCallback callback;

    private final EditText              user;

    private final EditText              password;

    /**
     * Private, so instances come only from show, which places these fields in the dialog's layout.
     */
    private PassHashDialog(Activity activity, PassHashLoginCallback callback)
    {
        this.callback = callback;
        user = new EditText(activity);
        user.setHint(R.string.reader_user_hint);
        user.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        password = new EditText(activity);
        password.setHint(R.string.reader_password_hint);
        // The password variation masks the typed characters.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public static void show(Activity activity, PassHashLoginCallback callback)
    {
        PassHashDialog dialog = new PassHashDialog(activity, callback);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(dialog.user);
        form.addView(dialog.password);
        // One object is passed as positive, negative and cancel listener; the builder's show call
        // creates and displays the dialog at once.
        new AlertDialog.Builder(activity).setTitle(R.string.reader_password_title).setView(form)
                .setPositiveButton(android.R.string.ok, dialog).setNegativeButton(android.R.string.cancel, dialog)
                .setOnCancelListener(dialog).show();
    }

    @Override
    public void onClick(DialogInterface d, int which)
    {
        // Any button other than the positive one, which here can only be the negative one, is
        // treated as a cancel.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Both texts are passed exactly as typed and may be empty; no check is made here.
            callback.onLogin(user.getText().toString(), password.getText().toString());
        }
        else
        {
            callback.onCancel();
        }
    }

    /**
     * Runs when the dialog is cancelled without a button, such as by Back.
     */
    @Override
    public void onCancel(DialogInterface d)
    {
        callback.onCancel();
    }
}
