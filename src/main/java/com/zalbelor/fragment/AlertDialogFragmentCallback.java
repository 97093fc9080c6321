package com.zalbelor.fragment;

/**
 * Implemented by the activities that host AlertDialogFragment and its subclasses. The dialog
 * listeners cast the host to this type and report each button with the dialog id.
 */
public interface AlertDialogFragmentCallback
{
    /**
     * A positive button or a list item was tapped.
     *
     * @param dialogId the id the dialog was created with
     * @param which the button (DialogInterface.BUTTON_POSITIVE) or the chosen list index
     * @param values the dialog's return values, or null
     */
    void doPositiveClick(int dialogId, int which, Object[] values);

    /**
     * The negative button was tapped or the dialog was cancelled.
     */
    void doNegativeClick(int dialogId);
}
