package com.zalbelor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zalbelor.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of segments that acts like a radio group: exactly one button is checked once a selection
 * is made. A button's index is its add order. The listener hears every change: the newly checked
 * button with true, the one it replaces with false.
 */
public class SegmentedBar extends LinearLayout
{
    /** Segments share the bar's width equally (default). */
    public static final int MODE_EQUAL_WIDTH = 0;
    /** Segments are as wide as their content (icon switches). */
    public static final int MODE_WRAP = 1;

    /** Segment background when checked and when not. */
    protected int mCheckedColor = 0xFF5A5A5A;
    protected int mUncheckedColor = 0xFF2E2E2E;
    protected int mTextColor = Color.WHITE;

    private final List<CompoundButton> mButtons = new ArrayList<CompoundButton>();
    private CompoundButton.OnCheckedChangeListener mListener;
    private int mMode = MODE_EQUAL_WIDTH;

    private final CompoundButton.OnCheckedChangeListener mGroupListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            if (isChecked)
            {
                for (CompoundButton other : mButtons)
                {
                    if (other != button)
                    {
                        other.setChecked(false);
                    }
                }
            }
            if (mListener != null)
            {
                mListener.onCheckedChanged(button, isChecked);
            }
        }
    };

    public SegmentedBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * MODE_EQUAL_WIDTH or MODE_WRAP, for the buttons added after.
     */
    public void setMode(int mode)
    {
        mMode = mode;
    }

    /**
     * Adds an icon segment (the drawable may have a state_checked state).
     */
    public CompoundButton addButton(int iconResId)
    {
        final CompoundButton b = newButton();
        b.setButtonDrawable(iconResId);
        return add(b);
    }

    /**
     * Adds a text segment.
     */
    public CompoundButton addButton(String label)
    {
        final CompoundButton b = newButton();
        b.setButtonDrawable(null);
        b.setText(label);
        return add(b);
    }

    public void setOnSelectionChangedListener(CompoundButton.OnCheckedChangeListener l)
    {
        mListener = l;
    }

    /**
     * The checked button's index, or -1 before any selection.
     */
    public int getSelectedIndex()
    {
        for (int i = 0; i < mButtons.size(); i++)
        {
            if (mButtons.get(i).isChecked())
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks the button at index now; the listener hears it before this returns (nothing when it
     * is already checked).
     */
    public void setSelectedIndex(int index)
    {
        mButtons.get(index).setChecked(true);
    }

    private CompoundButton newButton()
    {
        final RadioButton b = new RadioButton(getContext());
        b.setGravity(Gravity.CENTER);
        b.setTextColor(mTextColor);
        final int pad = DisplayUtils.dpToPx(8);
        b.setPadding(pad, pad, pad, pad);
        final StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(mCheckedColor));
        background.addState(new int[0], new ColorDrawable(mUncheckedColor));
        b.setBackgroundDrawable(background);
        return b;
    }

    private CompoundButton add(CompoundButton b)
    {
        b.setOnCheckedChangeListener(mGroupListener);
        mButtons.add(b);
        addView(b, newButtonParams());
        return b;
    }

    private LayoutParams newButtonParams()
    {
        if (mMode == MODE_WRAP)
        {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }
}
