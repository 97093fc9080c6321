/*
 * Takes RMFulfiller callbacks and records their outcome in shared Library fields: fulfillFinished,
 * fulfillErrorOccurred and lastFulfillError. fulfillError maps the error string by prefix to a
 * numeric code, sends it to library.fulfillHandler when one is set, and stores it. A few prefixes
 * instead lead to a pass-hash prompt, a login or a retry.
 */
package com.zalbelor.data;

import android.os.Message;

import com.zalbelor.App;
import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMFulfiller;
import com.zalbelor.rmservices.RMFulfillerDelegateInterface;

class FulfillerDelegate implements RMFulfillerDelegateInterface {
	final Library library;

	FulfillerDelegate(Library library) {
		this.library = library;
	}

	@Override
	public void fulfillError(	String errorCode) {
		// Both flags are set first, whichever branch follows, including the branches that go on to
		// retry.
		library.fulfillErrorOccurred = true;
		library.fulfillFinished = true;

		// Prefixes are tested in order with startsWith, so a longer code must be checked before
		// any shorter prefix of it. For example, E_GOOGLE_DEVICE_LIMIT_REACHED is tested inside
		// the E_GOOGLE branch.
		if (errorCode.startsWith("E_ACT_NOT_READY")) {
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(1200);

			library.lastFulfillError = 1200;
		} else if (errorCode.startsWith("E_LIC_WRONG_DEVICE_TYPE")) {
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(2100);

			library.lastFulfillError = 2100;
		} else if (errorCode.startsWith("E_ADEPT_NO_TOKEN")) {
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(1109);
			library.lastFulfillError = 1109;
		} else if (errorCode.startsWith("E_LIC_ALREADY_FULFILLED_BY_ANOTHER_USER")) {
			// No code is sent or stored here. With no stored pass hashes, the user is prompted on
			// the main thread and the task runner is started; otherwise Library.retryFulfill runs.
			if (library.passHashes.isEmpty()) {
				App.runOnMainThread(library.new PassHashPrompt(), 0);

				App.getTaskRunner().start();
			} else
				library.retryFulfill();
		} else if (errorCode.startsWith("E_LIC_ALREADY_RETURNED")) {
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(1104);

			library.lastFulfillError = 1104;
		} else if (errorCode.startsWith("E_LIC_TOO_MANY_LOANS")) {
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(1105);

			library.lastFulfillError = 1105;
		} else if (errorCode.startsWith("E_NET_PROVIDER_ERROR")) {

			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(1106);

			library.lastFulfillError = 1106;
		} else if (errorCode
				.startsWith("E_RMSERVICES_DATAFETCHFAILED")) {
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(1107);

			library.lastFulfillError = 1107;
		} else if (errorCode.startsWith("E_STREAM_ERROR")) {
			Log.info("Library", "Stream Error: " + errorCode);
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(1108);

			library.lastFulfillError = 1108;
		} else if (errorCode.startsWith("E_ADEPT_CORE_PASSHASH_NOT_FOUND")) {
			// The vendor is the second space-separated word, so "E_ADEPT_CORE_PASSHASH_NOT_FOUND
			// vendorX" gives "vendorX". It is kept for the login callback, which passes it to
			// addPassHash.
			String[] message = errorCode.split(" ");
			library.passHashVendor = message[1];

			library.showPassHashLogin();
		} else if (errorCode.startsWith("E_GOOGLE")) {
			if (errorCode
					.startsWith("E_GOOGLE_DEVICE_LIMIT_REACHED")) {
				// Like the W_ADEPT_CORE_WRONG_DEVICE branch, this one attaches the whole error
				// string as the message object.
				if (library.fulfillHandler != null)
					library.fulfillHandler.sendMessage(Message.obtain(
							library.fulfillHandler,
							1111,
							errorCode));

				library.lastFulfillError = 1111;
			} else {
				if (library.fulfillHandler != null)
					library.fulfillHandler
							.sendEmptyMessage(2100);

				library.lastFulfillError = 2100;
			}
		} else if (errorCode
				.startsWith("W_ADEPT_CORE_WRONG_DEVICE")) {
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendMessage(Message.obtain(library.fulfillHandler,
						1300, errorCode));
			library.lastFulfillError = 1300;
		} else {
			// Any code that matches no prefix falls back to 2100, the code also used for
			// E_LIC_WRONG_DEVICE_TYPE and for the other E_GOOGLE errors.
			if (library.fulfillHandler != null)
				library.fulfillHandler.sendEmptyMessage(2100);

			library.lastFulfillError = 2100;
		}
	}

	@Override
	public void fulfillComplete() {
		library.fulfillFinished = true;
		if (library.fulfillErrorOccurred) {

		}
	}

	@Override
	public void requestPassHash(RMFulfiller fulfiller) {
		Log.debug("Library", "921 requestPassHash " +  fulfiller.toString() );
	}
}
