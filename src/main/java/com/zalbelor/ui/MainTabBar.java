/*
 * Builds a horizontal row of three equal-width text tabs from three parallel arrays, giving each
 * tab a click listener that carries its screen index and activity class. The hosting screen calls
 * setSelectedTab with its own index; this stores the index in mSelectedTab and marks the matching
 * tab selected, which switches that tab's background to the lighter colour. On a tap, the listener
 * compares its index with mSelectedTab and starts its activity only when they differ. Until
 * setSelectedTab has been called, a tap on any tab starts that tab's screen.
 */
package com.zalbelor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbelor.GeneralInfoActivity;
import com.zalbelor.GetBooksActivity;
import com.zalbelor.LibraryActivity;
import com.zalbelor.R;
import com.zalbelor.utils.DisplayUtils;

/**
 * Bottom tab bar of the main screens: 0 Library, 2 Get Books, 3 Info (index 1 has no tab). A tap
 * on another tab brings that screen to the front.
 */
public class MainTabBar extends LinearLayout
{
    /**
     * The three arrays are parallel: element i of each belongs to the same tab, so they must keep
     * equal length and order. Screen index 1 has no entry, so setSelectedTab(1) leaves every tab
     * unselected.
     */
    private static final int[] TAB_INDEXES = { 0, 2, 3 };
    private static final int[] TAB_LABELS = { R.string.library, R.string.store, R.string.fp };
    private static final Class<?>[] TAB_SCREENS = { LibraryActivity.class, GetBooksActivity.class, GeneralInfoActivity.class };

    private final TextView[] mTabs = new TextView[TAB_INDEXES.length];
    /**
     * -1 matches no entry in TAB_INDEXES, so before setSelectedTab no tab is marked and no tap is
     * ignored.
     */
    private int mSelectedTab = -1;

    public MainTabBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        final int pad = DisplayUtils.dpToPx(12);
        for (int i = 0; i < TAB_INDEXES.length; i++)
        {
            final TextView tab = new TextView(context);
            tab.setText(TAB_LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(pad, pad, pad, pad);
            // StateListDrawable uses the first entry that matches. The empty state set matches
            // every state, so it must come after the selected entry or the selected colour would
            // never show.
            final StateListDrawable background = new StateListDrawable();
            background.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(0xFF5A5A5A));
            background.addState(new int[0], new ColorDrawable(0xFF2E2E2E));
            tab.setBackgroundDrawable(background);
            tab.setOnClickListener(new TabClickListener(TAB_INDEXES[i], TAB_SCREENS[i]));
            // Width 0 with weight 1 splits the bar's width equally among the tabs, whatever their
            // label lengths.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mTabs[i] = tab;
        }
    }

    /**
     * Marks the tab of the current screen.
     */
    public void setSelectedTab(int index)
    {
        mSelectedTab = index;
        for (int i = 0; i < TAB_INDEXES.length; i++)
        {
            // The argument is a screen index, not a position. For example, setSelectedTab(2)
            // selects the tab at position 1, because TAB_INDEXES[1] is 2.
            mTabs[i].setSelected(TAB_INDEXES[i] == index);
        }
    }

    private class TabClickListener implements View.OnClickListener
    {
        private final int mIndex;
        private final Class<?> mScreen;

        TabClickListener(int index, Class<?> screen)
        {
            mIndex = index;
            mScreen = screen;
        }

        @Override
        public void onClick(View v)
        {
            // A tap on the tab of the current screen does nothing.
            if (mIndex != mSelectedTab)
            {
                final Intent intent = new Intent(getContext(), mScreen);
                // If the task already holds an instance of the target activity, this brings it to
                // the front instead of stacking a second one. If there is none, a new one is
                // created.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
            }
        }
    }
}
