/*
 * Builds a dialog with a title field and an author field, filled in from the library's current
 * book. OK writes the trimmed text to the Library with updateBookInfo, then passes the click to
 * AlertDialogPositiveListener, which reports getReturnValues to the host. The class keeps the
 * parent's dialog-id key and button listeners, and overrides only how the dialog is built and what
 * it returns.
 */
package com.zalbelor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.data.Book;
import com.zalbelor.utils.DisplayUtils;

/**
 * Edits the title and author of the library's current book. OK stores the new values in the
 * Library and then reports doPositiveClick(dialogId, which, {title, author}) to the host.
 */
public class EditMetaDialogFragment extends AlertDialogFragment
{
    /**
     * These keys hold resource ids, whereas the parent's title and message keys hold strings.
     */
    private static final String KEY_TITLE_RES = "bfr.key_title_res";
    private static final String KEY_MESSAGE_RES = "bfr.key_message_res";

    private EditText mEtTitle;
    private EditText mEtAuthor;

    /**
     * @param dialogId kept as mDialogId and passed back to the host's doPositiveClick
     */
    public static EditMetaDialogFragment newInstance(int titleResId, int messageResId, int dialogId)
    {
        EditMetaDialogFragment frag = new EditMetaDialogFragment();
        Bundle args = new Bundle();
        // The parent's key is used so that the inherited onCreate reads this id into mDialogId;
        // onCancel sends the host the same id.
        args.putInt(KEY_DIALOG_ID, dialogId);
        args.putInt(KEY_TITLE_RES, titleResId);
        args.putInt(KEY_MESSAGE_RES, messageResId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The book is read once, when the dialog is built, and captured by the OK listener. A
        // later change of current book does not change which book gets edited. There must be a
        // current book at this point.
        final Book book = App.getLibrary().getCurrentBook();

        mEtTitle = new EditText(getActivity());
        mEtTitle.setSingleLine(true);
        mEtTitle.setHint(R.string.jx);
        mEtTitle.setText(book.getTitle());
        mEtAuthor = new EditText(getActivity());
        mEtAuthor.setSingleLine(true);
        mEtAuthor.setHint(R.string.bu);
        mEtAuthor.setText(book.getAuthor());

        final LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        // The padding is only on the sides, so the fields line up with the dialog's text.
        final int pad = DisplayUtils.dpToPx(16);
        form.setPadding(pad, 0, pad, 0);
        form.addView(mEtTitle);
        form.addView(mEtAuthor);

        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(KEY_TITLE_RES))
                .setMessage(getArguments().getInt(KEY_MESSAGE_RES))
                .setView(form)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Trimming turns "  Emma " into "Emma". The Library is updated before the
                        // host is told, so the host already sees the new values.
                        App.getLibrary().updateBookInfo(book, mEtTitle.getText().toString().trim(),
                                mEtAuthor.getText().toString().trim());
                        new AlertDialogPositiveListener(EditMetaDialogFragment.this).onClick(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new AlertDialogNegativeListener(this))
                .create();
    }

    /**
     * The entered {title, author}.
     */
    @Override
    Object[] getReturnValues()
    {
        // The values are trimmed the same way as in the OK listener, so the host gets the same
        // strings the Library stored.
        return new Object[] { mEtTitle.getText().toString().trim(), mEtAuthor.getText().toString().trim() };
    }
}
