/*
 * Handles an account chosen in the picker: applies that activation, logs into the cloud again only
 * if a token existed when the picker opened, then reloads both panels and hides the picker.
 */
package com.zalbelor;

import com.zalbelor.bluefirecloud.BluefireCloudTools;
import com.zalbelor.fragment.AccountSelectFragment;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.rmservices.RMActivation;

class AccountSelectedListener implements AccountSelectFragment.OnAccountSelectedListener {
    final AccountSelectClickListener parent;
    final boolean loggedIn;

    AccountSelectedListener(AccountSelectClickListener parent, boolean loggedIn) {
        super();
        this.parent = parent;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onAccountSelected(RMActivation activation) {
        RMUtils.applyActivation(this.parent.activity, activation);
        // loggedIn was captured when the picker opened, so a token gained afterwards does not
        // trigger this login.
        if(this.loggedIn) {
            BluefireCloudTools.login(this.parent.activity, false, this.parent.activity.mEnableCloudResponse, true);
        }

        this.parent.activity.loadAuthPanel();
        this.parent.activity.loadCloudPanel();
        this.parent.activity.hideAccountSelectView(null);
    }
}
