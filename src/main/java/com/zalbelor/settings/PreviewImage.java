package com.zalbelor.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalbelor.data.BookSettings;
import com.zalbelor.utils.DisplayUtils;

/**
 * Sample page in the current reading colours of BookSettings: background, text lines, one link
 * line and one highlighted line.
 */
public class PreviewImage extends View
{
    private static final int LINK_LINE = 1;
    private static final int HIGHLIGHT_LINE = 3;

    private final Paint mPaint = new Paint();

    public PreviewImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Redraws the sample with the colours stored now.
     */
    public void updatePreview()
    {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final BookSettings settings = BookSettings.getInstance();
        canvas.drawColor(settings.backgroundColor);

        final int margin = DisplayUtils.dpToPx(16);
        final int lineHeight = DisplayUtils.dpToPx(6);
        final int lineStep = DisplayUtils.dpToPx(14);
        final int width = getWidth() - 2 * margin;
        int line = 0;
        for (int top = margin; top + lineHeight <= getHeight() - margin; top += lineStep, line++)
        {
            // Every fifth line ends a paragraph and is shorter.
            final int right = margin + (line % 5 == 4 ? width / 2 : width);
            if (line == HIGHLIGHT_LINE)
            {
                mPaint.setColor(settings.highlightColor);
                canvas.drawRect(margin, top - lineHeight / 2, right, top + lineHeight * 3 / 2, mPaint);
            }
            mPaint.setColor(line == LINK_LINE ? settings.linkColor : settings.textColor);
            canvas.drawRect(margin, top, right, top + lineHeight, mPaint);
        }
    }
}
