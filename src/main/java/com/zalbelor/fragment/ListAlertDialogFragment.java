/*
 * Builds a titled list dialog from the arguments stored by newInstance. The dialog id, title and
 * items go into the fragment's Bundle, and onCreateDialog and getReturnValues both read them back
 * from there.
 */
package com.zalbelor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A dialog listing items. A tap reports doPositiveClick(dialogId, index, items) to the host, so
 * the chosen item is values[which].
 */
public class ListAlertDialogFragment extends AlertDialogFragment
{
    private static final String KEY_ITEMS = "bfr.key_items";

    public static ListAlertDialogFragment newInstance(int dialogId, String title, String[] items)
    {
        ListAlertDialogFragment frag = new ListAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_DIALOG_ID, dialogId);
        args.putString(KEY_TITLE, title);
        args.putStringArray(KEY_ITEMS, items);
        // Arguments set here are kept when the fragment is recreated, which fields are not, so
        // every value is read back from them later.
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(KEY_TITLE))
                .setItems(getArguments().getStringArray(KEY_ITEMS), new ListDialogPositiveListener(this))
                .create();
    }

    /**
     * The listed items.
     */
    @Override
    Object[] getReturnValues()
    {
        // Reads the same array the dialog lists, so the index of a tap points at the same entry.
        return getArguments().getStringArray(KEY_ITEMS);
    }
}
