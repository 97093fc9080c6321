package com.zalbelor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.data.AuthorizerTokenVendorId;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.utils.DisplayUtils;

/**
 * DRM-account login form shown over the host screen: user and password (or only a code in code
 * login mode), login, cancel, new ID and EULA. The host sets the runnables for the outcomes.
 */
public class AuthenticationFragment extends Fragment implements ProgressSpinnerDisplay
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
    private Runnable mRunOnDetach;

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
    private View mProgress;

    public AuthenticationFragment()
    {
        //public no-arg for retaining on recreation.
    }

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

        mProgress = newSpinnerOverlay(context, new AuthenticationNoOpListener(this));
        return newOverlayRoot(context, form, mProgress, new AuthenticationIgnoreListener(this));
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

    void hideKeyboard()
    {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtPassword.getWindowToken(), 0);
    }

    @Override
    public void showSpinnerProgress()
    {
        if (mProgress != null)
        {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSpinnerProgress()
    {
        if (mProgress != null)
        {
            mProgress.setVisibility(View.GONE);
        }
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

    /**
     * Response for a sign-in started from the sign-up web view (AuthorizeLinkCallback,
     * ActivateLinkCallback): the outcomes run this form's runnables, as AuthenticationLoginResponse
     * does for the form's own login.
     */
    AuthenticationResponse newWebSigninResponse()
    {
        return new AuthenticationResponse()
        {
            @Override
            public void onSigninComplete()
            {
                hideSpinnerProgress();
                App.runOnMainThread(mRunAfterAuthenticate, 1);
            }

            @Override
            public void onAuthenticated()
            {
                hideSpinnerProgress();
                App.runOnMainThread(mRunAfterAuthenticate, 1);
            }

            @Override
            public void onAuthCancelled()
            {
                hideSpinnerProgress();
                App.runOnMainThread(mRunOnCancel, 1);
            }

            @Override
            public void onAuthorizationRequired()
            {
                hideSpinnerProgress();
                App.runOnMainThread(mRunWhenActivationMissing, 1);
            }
        };
    }

    /**
     * Keeps r and runs it once the fragment has detached.
     */
    public void runOnDetach(Runnable r)
    {
        mRunOnDetach = r;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        App.runOnMainThread(mRunOnDetach, 1);
    }

    /* ---- views shared by the overlay fragments of this package ---- */

    /**
     * The white card holding an overlay's controls.
     */
    static LinearLayout newPanel(Context context)
    {
        final LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        final int pad = DisplayUtils.dpToPx(16);
        panel.setPadding(pad, pad, pad, pad);
        return panel;
    }

    static TextView newText(Context context, int resId, float sizeSp)
    {
        final TextView text = new TextView(context);
        text.setText(resId);
        text.setTextColor(Color.BLACK);
        text.setTextSize(sizeSp);
        text.setPadding(0, 0, 0, DisplayUtils.dpToPx(8));
        return text;
    }

    static Button newButton(Context context, int resId, View.OnClickListener listener)
    {
        final Button button = new Button(context);
        button.setText(resId);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Full-screen dimmed root with the panel in its centre and the spinner overlay on top; taps
     * outside the panel go to tapEater and do not reach the screen below.
     */
    static FrameLayout newOverlayRoot(Context context, View panel, View spinnerOverlay, View.OnClickListener tapEater)
    {
        final FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(tapEater);
        final int margin = DisplayUtils.dpToPx(24);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(panel, lp);
        root.addView(spinnerOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Spinner over the whole fragment, hidden until showSpinnerProgress; it eats taps.
     */
    static View newSpinnerOverlay(Context context, View.OnClickListener tapEater)
    {
        final FrameLayout overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x80000000);
        overlay.setOnClickListener(tapEater);
        overlay.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setVisibility(View.GONE);
        return overlay;
    }
}
