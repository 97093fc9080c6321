package com.zalbelor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.zalbelor.data.AccountAuthTools;
import com.zalbelor.data.AuthItem;
import com.zalbelor.data.AuthListItem;
import com.zalbelor.data.LoginPair;
import com.zalbelor.fragment.LoginDialogFragment;
import com.zalbelor.fragment.LoginDialogFragmentCallback;
import com.zalbelor.helper.Log;

import java.util.ArrayList;

/**
 * Base of the store screen that adds the "add a DRM account" form: it loads the login methods off
 * the UI thread, shows the login dialog and activates the device with what the user entered.
 */
public class AccountAddSupportActivity extends SherlockFragmentAlertActivity implements LoginDialogFragmentCallback
{
    static final String TAG = "AccountAddSupportActivity";

    Context mContext;

    /**
     * Receives the result of AccountLoadTask: -2 loaded, -1 failed.
     */
    Handler handler = new AccountLoginHandler(this);

    /**
     * The login methods; written by AccountLoadTask on its worker thread.
     */
    ArrayList<AuthListItem> mAuthItems;

    View.OnClickListener mLoginBlockedClick = new FinishClickListener(this);

    LoginDialogFragment mNewFragment;

    /**
     * The last entries of the login dialog, filled in again when it is shown again.
     */
    String mUsername;
    String mPassword;
    int mSelectedMethod = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Shows the add-account dialog, loading the login methods first when they are not loaded yet
     * (AccountLoadTask → AccountLoginHandler → AccountLoginUiRunnable → showLoginDialog).
     */
    public void showAddAccountForm(View v)
    {
        if (mAuthItems == null)
        {
            new Thread(new AccountLoadTask(this)).start();
        }
        else
        {
            showLoginDialog();
        }
    }

    void showLoginDialog()
    {
        new AddAccountClickListener(this).onClick(null);
    }

    /**
     * One line per account already authorized on the device: "name (id)", or the id alone.
     */
    String getAlreadyAuthorizedList()
    {
        StringBuilder sb = new StringBuilder();
        for (AuthItem item : AccountAuthTools.getAuthItems(this))
        {
            if (sb.length() > 0)
            {
                sb.append("\n");
            }
            if (item.accountName != null && item.accountName.length() > 0)
            {
                sb.append(item.accountName).append(" (").append(item.accountId).append(")");
            }
            else
            {
                sb.append(item.accountId);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the entries and activates the device with them; AuthResultHandler shows the outcome.
     * The chosen method is kept for the next showing of the form; the activation call takes none.
     */
    @Override
    public void doLoginClick(String strUserName, String strPassword, AuthListItem selectedItem, int selectedItemSpinnerPosition)
    {
        mUsername = strUserName;
        mPassword = strPassword;
        mSelectedMethod = selectedItemSpinnerPosition;
        mBIsExpectingCallback = true;
        setAuthProgressDialogVisibility(true);
        AccountAuthTools.login(strUserName, strPassword,
                new AuthResultHandler(this, null, null, null, new LoginPair(strUserName)), this);
    }

    /**
     * The dialog closes itself; nothing else is to be undone.
     */
    @Override
    public void doCancelClick()
    {
        Log.debug(TAG, "add account cancelled");
    }
}
