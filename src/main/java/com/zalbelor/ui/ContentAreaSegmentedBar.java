package com.zalbelor.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * SegmentedBar in the light look of a screen's content area (e.g. the bookmark sort switch).
 */
public class ContentAreaSegmentedBar extends SegmentedBar
{
    public ContentAreaSegmentedBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mCheckedColor = 0xFFC8C8C8;
        mUncheckedColor = 0xFFEEEEEE;
        mTextColor = Color.BLACK;
    }
}
