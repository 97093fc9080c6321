package com.zalbelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalbelor.R;
import com.zalbelor.helper.RMUtils;

/**
 * "Enable cloud sync" prompt shown over the host screen: enable (cloud sign-in with the device's
 * DRM account), cancel, and, with more than one activation, choose the account first.
 */
public class EnableSyncFragment extends OverlayFragment
{
    /** Runs after a successful cloud sign-in. */
    Runnable mRunAfterAuthenticate;
    Runnable mRunOnCancel;
    Runnable mRunWhenActivationMissing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        final EnableSyncEmptyClickListener tapEater = new EnableSyncEmptyClickListener(this);

        final LinearLayout panel = newPanel(context);
        panel.addView(newText(context, R.string.enable_cloud, 20));
        panel.addView(newText(context, R.string.cloud_enable_message, 16));
        panel.addView(newButton(context, R.string.enable_cloud, new EnableSyncClickListener(this)));
        if (RMUtils.getActivationCount() > 1)
        {
            panel.addView(newButton(context, R.string.change_default, new AccountSelectClickListener(this)));
        }
        panel.addView(newButton(context, R.string.cancel, new EnableSyncCancelListener(this)));
        return newOverlayRoot(context, panel, tapEater, tapEater);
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
}
