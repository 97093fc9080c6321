package com.zalbelor.bookactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The reader's page view. Shows the bitmap of the current page and keeps the bitmap of the page
 * before it, so a turn back shows at once. The reader renders both (BookActivity.drawCurrent and
 * drawPrev); a bitmap that is replaced is recycled.
 */
public class PageSwitcher extends View
{
    private Bitmap  mCurrent;

    private Bitmap  mPrevious;

    /**
     * False while the current bitmap does not show the document's current page.
     */
    private boolean mCurrentValid;

    public PageSwitcher(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Bitmap getCurrentBitmap()
    {
        return mCurrent;
    }

    public boolean isCurrentValid()
    {
        return mCurrentValid;
    }

    public void setCurrentBitmap(Bitmap bitmap)
    {
        recycle(mCurrent);
        mCurrent = bitmap;
        mCurrentValid = bitmap != null;
        invalidate();
    }

    public void setPreviousBitmap(Bitmap bitmap)
    {
        recycle(mPrevious);
        mPrevious = bitmap;
    }

    /**
     * Marks both pages out of date (another page, size or look); the current one stays shown until
     * it is redrawn.
     */
    public void invalidatePages()
    {
        mCurrentValid = false;
        setPreviousBitmap(null);
    }

    /**
     * After a turn back: the previous page's bitmap becomes the current one. Without one the
     * current page is only marked out of date.
     */
    public void turnBack()
    {
        if (mPrevious != null)
        {
            recycle(mCurrent);
            mCurrent = mPrevious;
            mPrevious = null;
            mCurrentValid = true;
            invalidate();
        }
        else
        {
            mCurrentValid = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mCurrent != null && !mCurrent.isRecycled())
        {
            canvas.drawBitmap(mCurrent, 0, 0, null);
        }
    }

    private static void recycle(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            bitmap.recycle();
        }
    }
}
