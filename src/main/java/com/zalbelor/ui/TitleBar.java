/*
 * Builds a title bar in code. A bold single-line title is centred in the RelativeLayout, and two
 * LinearLayout groups are pinned to the left and right edges, centred vertically. The left group
 * holds the back, left and home buttons in that order; the right group holds the menu image button
 * and then the right button. addButton adds every button as GONE, so a screen shows only what it
 * turns on through the setters. The fields are package-private, so a subclass in this package,
 * such as LibTitleBar, can relabel the left and right buttons and add views to the groups. Home
 * and menu have fixed click actions; back and right get their listeners from the caller.
 */
package com.zalbelor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbelor.LibraryActivity;
import com.zalbelor.R;
import com.zalbelor.utils.DisplayUtils;

/**
 * Title bar of a screen: a centred title, on the left a back, a left and a home button, on the
 * right a menu and a right button. Every button starts hidden.
 */
public class TitleBar extends RelativeLayout
{
    /**
     * The left and right groups are separate containers, so buttons added to one stack from its
     * edge without affecting the other side.
     */
    final LinearLayout mLeftGroup;
    final LinearLayout mRightGroup;
    final TextView mTitle;
    final Button mBackButton;
    final Button mLeftButton;
    final Button mHomeButton;
    final ImageButton mMenuButton;
    final Button mRightButton;

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setBackgroundColor(0xFF2E2E2E);
        final int pad = DisplayUtils.dpToPx(4);
        setPadding(pad, pad, pad, pad);

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setSingleLine(true);
        final LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // The title is added first, so the button groups added after it are drawn over it wherever
        // a long title reaches them.
        addView(mTitle, titleParams);

        mLeftGroup = new LinearLayout(context);
        final LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftGroup, leftParams);

        mRightGroup = new LinearLayout(context);
        final LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightGroup, rightParams);

        // The order of these calls sets the left-to-right order inside each group.
        mBackButton = addButton(mLeftGroup, new Button(context));
        mBackButton.setText(R.string.title_bar_back);
        mLeftButton = addButton(mLeftGroup, new Button(context));
        mHomeButton = addButton(mLeftGroup, new Button(context));
        mHomeButton.setText(R.string.library);
        mHomeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Home is the library screen.
                final Intent intent = new Intent(getContext(), LibraryActivity.class);
                // CLEAR_TOP finishes any activities above an existing LibraryActivity in the task
                // and returns to that instance, instead of stacking another library on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });

        mMenuButton = addButton(mRightGroup, new ImageButton(context));
        mMenuButton.setImageResource(android.R.drawable.ic_menu_more);
        // The click casts the bar's context to Activity, so this button only works when the bar
        // lives in an activity's view tree; any other context makes the click throw
        // ClassCastException.
        mMenuButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((Activity) getContext()).openOptionsMenu();
            }
        });
        mRightButton = addButton(mRightGroup, new Button(context));
    }

    /**
     * The generic return hands back the same Button or ImageButton that was passed in, so callers
     * keep the concrete type without a cast. The visibility is set before the button is added, so
     * it never takes space until a setter shows it.
     */
    private static <T extends View> T addButton(LinearLayout group, T button)
    {
        button.setVisibility(GONE);
        group.addView(button);
        return button;
    }

    public void setTitleText(String text)
    {
        mTitle.setText(text);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space and its group shrinks toward
     * its edge.
     */
    public void setBackButtonVisible(boolean visible)
    {
        mBackButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftButtonVisible(boolean visible)
    {
        mLeftButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightButtonVisible(boolean visible)
    {
        mRightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHomeButtonVisible(boolean visible)
    {
        mHomeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuButtonVisible(boolean visible)
    {
        mMenuButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The right button gets no text in the constructor, so a screen sets it here (or a subclass
     * sets it) before showing the button.
     */
    public void setRightButtonText(String text)
    {
        mRightButton.setText(text);
    }

    /**
     * The back button has no default action, so a tap does nothing until a listener is set here.
     * Each call replaces the previous listener.
     */
    public void setBackButtonListener(View.OnClickListener l)
    {
        mBackButton.setOnClickListener(l);
    }

    public void setRightButtonListener(View.OnClickListener l)
    {
        mRightButton.setOnClickListener(l);
    }
}
