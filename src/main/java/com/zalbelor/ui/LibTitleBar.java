package com.zalbelor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zalbelor.R;

/**
 * Title bar of the library: Edit/Done on the left (the left button is Edit), the cover/list
 * switch in the middle and the sort button on the right (the right button).
 */
public class LibTitleBar extends TitleBar
{
    private final Button mDoneButton;
    private final SegmentedBar mViewSwitcher;

    public LibTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mLeftButton.setText(R.string.edit);
        mLeftButton.setVisibility(VISIBLE);
        mDoneButton = new Button(context);
        mDoneButton.setText(R.string.done);
        mDoneButton.setVisibility(GONE);
        mLeftGroup.addView(mDoneButton);
        mRightButton.setVisibility(VISIBLE);

        mViewSwitcher = new SegmentedBar(context, null);
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mViewSwitcher, params);
    }

    public View getEditButton()
    {
        return mLeftButton;
    }

    public View getDoneButton()
    {
        return mDoneButton;
    }

    public SegmentedBar getViewSwitcher()
    {
        return mViewSwitcher;
    }

    public Button getSortButton()
    {
        return mRightButton;
    }
}
