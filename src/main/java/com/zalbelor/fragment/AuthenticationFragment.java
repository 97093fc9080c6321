package com.zalbelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalbelor.R;
import com.zalbelor.data.AuthorizerTokenVendorId;

/**
 * DRM-account login form shown over the host screen: user and password (or only a code in code
 * login mode), login, cancel, new ID and EULA. The host sets the runnables for the outcomes.
 */
public class AuthenticationFragment extends OverlayFragment
{
    /** String id of the heading. */
    public static final String KEY_WELCOME_TEXT = "BFR.key_welcome_text";
    /** String id of the text under the heading; the callers pass a message here. */
    public static final String KEY_CANCEL_TEXT = "BFR.key_cancel_text";
    /** String id of the login button. */
    public static final String KEY_AUTHENTICATE_TEXT = "BFR.key_authenticate_text";

    Runnable mRunAfterAuthenticate;
    Runnable mRunOnCancel;
    Runnable mRunWhenActivationMissing;

    /**
     * Armed by a login click; AuthenticationLoginHandler acts on the first result only.
     */
    boolean mBIsExpectingCallback;

    /**
     * Code login: no user name, the code goes in the password field.
     */
    boolean mUsesTokenLogin;

    EditText mEtUser;
    EditText mEtPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        final Bundle args = getArguments();
        mUsesTokenLogin = AuthorizerTokenVendorId.getLoginMode(context) == AuthorizerTokenVendorId.LoginMode.CODE;

        final LinearLayout form = newPanel(context);
        form.addView(newText(context, args.getInt(KEY_WELCOME_TEXT), 20));
        form.addView(newText(context, args.getInt(KEY_CANCEL_TEXT), 16));

        mEtUser = new EditText(context);
        mEtUser.setSingleLine(true);
        mEtUser.setHint(R.string.adobe_id);
        mEtUser.setVisibility(mUsesTokenLogin ? View.GONE : View.VISIBLE);
        form.addView(mEtUser);

        mEtPassword = new EditText(context);
        mEtPassword.setSingleLine(true);
        mEtPassword.setHint(R.string.password);
        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(mEtPassword);

        form.addView(newButton(context, args.getInt(KEY_AUTHENTICATE_TEXT), new AuthenticationLoginListener(this)));
        form.addView(newButton(context, R.string.cancel, new AuthenticationCancelListener(this)));
        // The new-ID page and the EULA are offered only when the build has them.
        if (getString(R.string.new_id_url).length() > 0)
        {
            form.addView(newButton(context, R.string.auth_new_id, new AuthenticationNewIdListener(this)));
        }
        if (getString(R.string.jU).equalsIgnoreCase("true"))
        {
            form.addView(newButton(context, R.string.eula, new AuthenticationEulaListener(this)));
        }

        return newOverlayRoot(context, form, new AuthenticationIgnoreListener(this), new AuthenticationNoOpListener(this));
    }

    public void setOnAuthenticated(Runnable r)
    {
        mRunAfterAuthenticate = r;
    }

    public void setOnCancelAction(Runnable r)
    {
        mRunOnCancel = r;
    }

    public void setOnActivationMissing(Runnable r)
    {
        mRunWhenActivationMissing = r;
    }

    public String getUsername()
    {
        return mEtUser.getText().toString();
    }

    public String getPassword()
    {
        return mEtPassword.getText().toString();
    }

    /**
     * The sign-up page reported a new account: tell the user and leave the form ready for login.
     */
    void onAccountCreatedSuccessfully()
    {
        Toast.makeText(getActivity(), R.string.auth_account_created, Toast.LENGTH_LONG).show();
        mEtPassword.setText("");
        (mUsesTokenLogin ? mEtPassword : mEtUser).requestFocus();
    }
}
