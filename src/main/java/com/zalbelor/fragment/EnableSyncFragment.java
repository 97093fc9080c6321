package com.zalbelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.helper.RMUtils;

/**
 * "Enable cloud sync" prompt shown over the host screen: enable (cloud sign-in with the device's
 * DRM account), cancel, and, with more than one activation, choose the account first.
 */
public class EnableSyncFragment extends Fragment implements ProgressSpinnerDisplay
{
    /** Runs after a successful cloud sign-in. */
    Runnable onRunEnabledClick;
    Runnable mRunOnCancel;
    Runnable mRunWhenActivationMissing;
    private Runnable mRunOnDetach;
    private View mProgress;

    public EnableSyncFragment()
    {
        //public no-arg for retaining on recreation.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        final EnableSyncEmptyClickListener tapEater = new EnableSyncEmptyClickListener(this);

        final LinearLayout panel = AuthenticationFragment.newPanel(context);
        panel.addView(AuthenticationFragment.newText(context, R.string.enable_cloud, 20));
        panel.addView(AuthenticationFragment.newText(context, R.string.cloud_enable_message, 16));
        panel.addView(AuthenticationFragment.newButton(context, R.string.enable_cloud, new EnableSyncClickListener(this)));
        if (RMUtils.getActivationCount() > 1)
        {
            panel.addView(AuthenticationFragment.newButton(context, R.string.change_default, new AccountSelectClickListener(this)));
        }
        panel.addView(AuthenticationFragment.newButton(context, R.string.cancel, new EnableSyncCancelListener(this)));

        mProgress = AuthenticationFragment.newSpinnerOverlay(context, tapEater);
        return AuthenticationFragment.newOverlayRoot(context, panel, mProgress, tapEater);
    }

    public void setOnAuthenticated(Runnable r)
    {
        onRunEnabledClick = r;
    }

    public void setOnCancelAction(Runnable r)
    {
        mRunOnCancel = r;
    }

    public void setOnActivationMissing(Runnable r)
    {
        mRunWhenActivationMissing = r;
    }

    void hideKeyboard()
    {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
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
}
