package com.zalbelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.rmservices.RMActivation;

import java.util.List;

/**
 * Picker over the device's DRM activations, shown over the host screen. A tap makes the
 * activation current (AccountItemClickListener) and reports it to the listener; Back (the host)
 * closes it.
 */
public class AccountSelectFragment extends Fragment implements ProgressSpinnerDisplay
{
    /**
     * Told which activation was chosen.
     */
    public static interface OnAccountSelectedListener
    {
        void onAccountSelected(RMActivation activation);
    }

    int mSelectedItem;
    List<RMActivation> mActivations;

    /**
     * When set, the choice also signs in to the cloud before it is reported. The hosts leave it
     * off: their listeners sign in themselves.
     */
    boolean mIsCloudEnabled;

    OnAccountSelectedListener mOnAccountSelectedListener;
    private Runnable mRunOnDetach;
    private View mProgress;

    public AccountSelectFragment()
    {
        //public no-arg for retaining on recreation.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        final AccountSelectNoOpListener tapEater = new AccountSelectNoOpListener(this);
        mActivations = RMUtils.getActivations();

        final ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<RMActivation>(context, android.R.layout.simple_list_item_1, mActivations));
        list.setOnItemClickListener(new AccountItemClickListener(this));

        final LinearLayout panel = AuthenticationFragment.newPanel(context);
        panel.addView(AuthenticationFragment.newText(context, R.string.change_default, 20));
        panel.addView(list);

        mProgress = AuthenticationFragment.newSpinnerOverlay(context, tapEater);
        return AuthenticationFragment.newOverlayRoot(context, panel, mProgress, tapEater);
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener l)
    {
        mOnAccountSelectedListener = l;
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
