/*
 * Login callback for the book's pass-hash prompt: a submitted email and password go to the
 * activity's getPassHashClick, while cancelling opens the library screen and finishes the book
 * activity.
 */
package com.zalbelor;

import android.content.Intent;

import com.zalbelor.fragment.PassHashLoginCallback;

class BookPassHashCallback implements PassHashLoginCallback {
	final BookActivity activity;
	BookPassHashCallback(BookActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLogin(String email, String password) {
        activity.getPassHashClick(email, password);
	}

	@Override
	public void onCancel() {
        // return to the library
        Intent reader = new Intent(activity, LibraryActivity.class);
        activity.startActivity(reader);
        activity.finish();
	}
}
