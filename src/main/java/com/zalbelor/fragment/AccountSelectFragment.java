package com.zalbelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalbelor.R;
import com.zalbelor.helper.RMUtils;
import com.zalbelor.rmservices.RMActivation;

import java.util.List;

/**
 * Picker over the device's DRM activations, shown over the host screen. A tap makes the
 * activation current (AccountItemClickListener) and reports it to the listener; Back (the host)
 * closes it.
 */
public class AccountSelectFragment extends OverlayFragment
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        final AccountSelectNoOpListener tapEater = new AccountSelectNoOpListener(this);
        mActivations = RMUtils.getActivations();

        final ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<RMActivation>(context, android.R.layout.simple_list_item_1, mActivations));
        list.setOnItemClickListener(new AccountItemClickListener(this));

        final LinearLayout panel = newPanel(context);
        panel.addView(newText(context, R.string.change_default, 20));
        panel.addView(list);
        return newOverlayRoot(context, panel, tapEater, tapEater);
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener l)
    {
        mOnAccountSelectedListener = l;
    }
}
