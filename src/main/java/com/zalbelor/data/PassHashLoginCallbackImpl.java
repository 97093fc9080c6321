/*
 * Finishes the pass-hash prompt. A login stores the hash under library.passHashVendor, which
 * FulfillerDelegate set, and retries the fulfill. A cancel sends 1110 to the fulfill handler.
 */
package com.zalbelor.data;

import com.zalbelor.fragment.PassHashLoginCallback;

class PassHashLoginCallbackImpl implements PassHashLoginCallback {
		final Library library;

		PassHashLoginCallbackImpl(Library library) {
			this.library = library;
		}

		@Override
		public void onLogin(String userName, String password) {

			library.addPassHash(userName, password, library.passHashVendor);
				library.retryFulfill();
		}
		@Override
		public void onCancel() {
			library.fulfillHandler.sendEmptyMessage(1110);
		}

	}
