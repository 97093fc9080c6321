package com.zalbelor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.helper.ProgressSpinnerDisplay;
import com.zalbelor.utils.DisplayUtils;

/**
 * A fragment the base activities show over the host screen and remove again: a white panel on a
 * dimmed root, with a spinner overlay. The runnable given to runOnDetach runs once it has detached.
 */
public abstract class OverlayFragment extends Fragment implements ProgressSpinnerDisplay
{
    private Runnable mRunOnDetach;
    private View mProgress;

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

    void hideKeyboard()
    {
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Full-screen dimmed root with the panel in its centre and, on top, the spinner overlay, hidden
     * until showSpinnerProgress. Taps outside the panel go to rootTapEater, taps on the spinner to
     * spinnerTapEater, and none reaches the screen below.
     */
    View newOverlayRoot(Context context, View panel, View.OnClickListener rootTapEater, View.OnClickListener spinnerTapEater)
    {
        final FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(rootTapEater);
        final int margin = DisplayUtils.dpToPx(24);
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(panel, lp);

        final FrameLayout overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x80000000);
        overlay.setOnClickListener(spinnerTapEater);
        overlay.addView(new ProgressBar(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setVisibility(View.GONE);
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mProgress = overlay;
        return root;
    }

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
}
