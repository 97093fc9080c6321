package com.zalbelor.fragment;

/**
 * The list dialog whose tap ListDialogPositiveListener reports to the host. Nothing in the app shows
 * one, so it adds nothing to AlertDialogFragment.
 */
public class ListAlertDialogFragment extends AlertDialogFragment
{
}
