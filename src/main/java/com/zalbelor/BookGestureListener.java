/*
 * Gesture callbacks for the reading screen that read and drive BookActivity's shared state. A
 * fling becomes a page move only while no text selection and no selector drag is active. A
 * confirmed single tap first removes any highlighted location in the document host. Then, when no
 * selector is being dragged and the selection hover is hidden, the tap's horizontal position picks
 * the action: a page turn at either edge, or in the middle a control-panel toggle that also clears
 * the selection.
 */
package com.zalbelor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

class BookGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final BookActivity activity;

    BookGestureListener(BookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // All three selection flags must be false; otherwise false is returned, so the fling is
        // not consumed.
        if (activity.mSelecting == false && activity.mIsDraggingStartSelector == false
                && activity.mIsDraggingEndSelector == false)
        {
        	// A failure in the page move is printed, and the method falls through to return false
        	// instead of propagating the error.
        	try
        	{
                activity.onFlingReported(e1, e2, velocityX, velocityY);
                return true;
        	}
        	catch(Exception ex)
        	{
        		ex.printStackTrace();
        	}
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e)
    {
    	Log.error("BookActivity", "[onDoubleTap] Begin ");
    	return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(final MotionEvent e)
    {
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e)
    {
    	boolean result = super.onSingleTapConfirmed(e);

        // The highlight is removed on every confirmed tap, before the position test and whatever
        // the selection state.
        RMDocumentHost host = App.getLibrary().getRMServices().getDocumentHost();
        RMLocation location = host.getHighlightedLocation();

        if (null != location)
        {
            // removeHighlights takes a list, so the single location is wrapped in one.
            List<RMLocation> locations = new ArrayList<RMLocation>();
            locations.add(location);
            host.removeHighlights(locations);

            locations.clear();
        }
        if (activity.mIsDraggingStartSelector == false && activity.mIsDraggingEndSelector == false
                && activity.mSelectionHover.getVisibility() == View.GONE)
        {
            // The screen width sets the zones. With a width of 1080 pixels, a raw x below 270
            // counts as left, above 712.8 as right, and anything from 270 to 712.8 as center.
            final int screenWidth = DisplayUtils.getScreenWidth();
            activity.mProgressBar.setVisibility(View.GONE);

            // Raw x is a screen coordinate, so it lines up with zones computed from the screen
            // width.
            final int x = (int) (e.getRawX());

            if (activity.mIsDraggingStartSelector == false && activity.mIsDraggingEndSelector == false)
            {
                // The left zone calls pageTurnRight and the right zone calls pageTurnLeft.
                if (x < screenWidth * .25)
                {
                    Log.verbose("BookActivity", "[onSingleTapReported] <screenshift> pageTurnRight()");
                    activity.pageTurnRight();
                    Log.info("BookActivity", "User: single tap left");
                }
                else if (x > screenWidth * .66)
                {
                    Log.verbose("BookActivity", "[onSingleTapReported] <screenshift> pageTurnLeft()");
                    activity.pageTurnLeft();
                    Log.info("BookActivity", "User: single tap right");
                }
                else
                {
                    // A center tap shows or hides the controls and drops any selection.
                    activity.mControlPanel.toggle(true);
                    Log.info("BookActivity", "User: single tap center");
                    activity.releaseSelection();
                    activity.clearSelection(true);
                }
            }
            else
            {
                if (x > screenWidth * .25 && x < screenWidth * .66)
                {
                    activity.mControlPanel.toggle(true);
                    Log.info("BookActivity", "User: single tap center");
                    activity.releaseSelection();
                    activity.clearSelection(true);
                }
            }
        }
        // Returns the base class result, which was computed before the tap was handled.
        return result;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e)
    {
        return super.onSingleTapUp(e);
    }
}
