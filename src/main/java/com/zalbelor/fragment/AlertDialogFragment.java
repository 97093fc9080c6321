package com.zalbelor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

/**
 * Message, confirmation and text-entry dialog. Every button reaches the host activity, which must
 * implement AlertDialogFragmentCallback, together with the dialog id.
 * <ul>
 * <li>text field: positive / negative buttons (AlertDialogPositiveListener / AlertDialogNegativeListener)</li>
 * <li>two buttons: confirm / cancel (AlertDialogConfirmListener / AlertDialogCancelListener)</li>
 * <li>one button: OK (AlertDialogOkListener)</li>
 * </ul>
 */
public class AlertDialogFragment extends DialogFragment
{
    static final String KEY_DIALOG_ID = "bfr.key_dialog_id";
    static final String KEY_TITLE = "bfr.key_title";
    static final String KEY_MESSAGE = "bfr.key_message";
    private static final String KEY_POSITIVE = "bfr.key_positive_text";
    private static final String KEY_NEGATIVE = "bfr.key_negative_text";
    private static final String KEY_HAS_TEXT_FIELD = "bfr.key_has_text_field";
    private static final String KEY_TEXT = "bfr.key_text";

    /**
     * Passed first to the host callbacks.
     */
    int mDialogId;

    private EditText mEditText;

    /**
     * @param positiveText null for no positive button
     * @param negativeText null for no negative button
     * @param hasTextField adds a text field prefilled with text; its value is the return value
     */
    public static AlertDialogFragment newInstance(int dialogId, String title, String message, String positiveText,
            String negativeText, boolean hasTextField, String text)
    {
        AlertDialogFragment frag = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DIALOG_ID, dialogId);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positiveText);
        args.putString(KEY_NEGATIVE, negativeText);
        args.putBoolean(KEY_HAS_TEXT_FIELD, hasTextField);
        args.putString(KEY_TEXT, text);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDialogId = getArguments().getInt(KEY_DIALOG_ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final Bundle args = getArguments();
        final String positive = args.getString(KEY_POSITIVE);
        final String negative = args.getString(KEY_NEGATIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(args.getString(KEY_TITLE)).setMessage(args.getString(KEY_MESSAGE));

        if (args.getBoolean(KEY_HAS_TEXT_FIELD))
        {
            mEditText = new EditText(getActivity());
            mEditText.setSingleLine(true);
            mEditText.setText(args.getString(KEY_TEXT));
            builder.setView(mEditText);
            if (positive != null)
            {
                builder.setPositiveButton(positive, new AlertDialogPositiveListener(this));
            }
            if (negative != null)
            {
                builder.setNegativeButton(negative, new AlertDialogNegativeListener(this));
            }
        }
        else if (negative != null)
        {
            builder.setPositiveButton(positive, new AlertDialogConfirmListener(this));
            builder.setNegativeButton(negative, new AlertDialogCancelListener(this));
        }
        else if (positive != null)
        {
            builder.setPositiveButton(positive, new AlertDialogOkListener(this));
        }
        return builder.create();
    }

    /**
     * Back or a tap outside counts as the negative button.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        ((AlertDialogFragmentCallback) getActivity()).doNegativeClick(mDialogId);
    }

    /**
     * The text of the text field as {String}, or null when the dialog has none.
     */
    Object[] getReturnValues()
    {
        if (mEditText == null)
        {
            return null;
        }
        return new Object[] { mEditText.getText().toString() };
    }
}
