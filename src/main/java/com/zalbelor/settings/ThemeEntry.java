/*
 * Builds a vertical stack in code: a hidden top divider, then a row with the name text and a radio
 * button that cannot be clicked, then a hidden bottom divider. Callers set the name, its colour,
 * the index and the checked state. They pick which dividers show by calling setMiddleEntry or
 * setLastEntry, and with neither call both dividers stay hidden.
 */
package com.zalbelor.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalbelor.utils.DisplayUtils;

/**
 * One row of the theme list: the theme's name drawn in the theme's colours and a mark when it is
 * the chosen theme. Rows after the first get a divider line above, the last one also below.
 */
public class ThemeEntry extends LinearLayout
{
    private static final int DIVIDER_COLOR = 0xFF999999;

    private final View mTopDivider;
    private final View mBottomDivider;
    private final TextView mName;
    private final RadioButton mMark;
    /**
     * Position of the theme in the list, handed back to the caller by getThemeIndex; nothing in
     * this row reads it otherwise.
     */
    private int mIndex;

    public ThemeEntry(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTopDivider = newDivider(context);
        addView(mTopDivider);

        final LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        final int pad = DisplayUtils.dpToPx(12);
        row.setPadding(pad, pad, pad, pad);
        mName = new TextView(context);
        mName.setTextSize(18);
        // Width 0 with weight 1 lets the name fill all the space the radio button leaves, which
        // pushes the mark to the right end.
        row.addView(mName, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Only shows the choice; the tap goes to the row.
        mMark = new RadioButton(context);
        mMark.setClickable(false);
        mMark.setFocusable(false);
        row.addView(mMark);
        addView(row);

        mBottomDivider = newDivider(context);
        addView(mBottomDivider);
    }

    private static View newDivider(Context context)
    {
        final View divider = new View(context);
        divider.setBackgroundColor(DIVIDER_COLOR);
        // One pixel tall and full width; the 1 is in pixels, not dp.
        divider.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setVisibility(GONE);
        return divider;
    }

    public void setThemeName(String name)
    {
        mName.setText(name);
    }

    public void setIndex(int i)
    {
        mIndex = i;
    }

    public int getThemeIndex()
    {
        return mIndex;
    }

    public void setMiddleEntry()
    {
        mTopDivider.setVisibility(VISIBLE);
    }

    public void setLastEntry()
    {
        // Shows both lines, so the last entry also closes the list with a line below it.
        mTopDivider.setVisibility(VISIBLE);
        mBottomDivider.setVisibility(VISIBLE);
    }

    public void setThemeSelected(boolean selected)
    {
        mMark.setChecked(selected);
    }

    public void setPreviewTextColor(int color)
    {
        mName.setTextColor(color);
    }
}
