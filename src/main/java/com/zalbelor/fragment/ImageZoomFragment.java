package com.zalbelor.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalbelor.App;
import com.zalbelor.ui.ImageViewPlus;

/**
 * Shows one image full-screen: pinch to zoom (1x to 5x), drag to move the zoomed image.
 */
public class ImageZoomFragment extends Fragment
{
    private static final String KEY_IMAGE_URI = "bfr.key_image_uri";

    private Runnable mRunOnDetach;

    public ImageZoomFragment()
    {
        //public no-arg for retaining on recreation.
    }

    /**
     * @param imageUri a file path or a file:/content: URI of the image
     */
    public static ImageZoomFragment newInstance(String imageUri)
    {
        ImageZoomFragment frag = new ImageZoomFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE_URI, imageUri);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        final ImageViewPlus image = new ImageViewPlus(context, null);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnTouchListener(new ZoomTouchListener(image));
        image.loadImage(getArguments().getString(KEY_IMAGE_URI));

        final FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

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

    /**
     * Scales the image view with a pinch and moves it with a one-finger drag while zoomed. It takes
     * every touch, so nothing reaches the screen below.
     */
    private static class ZoomTouchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
            implements View.OnTouchListener
    {
        private static final float MAX_SCALE = 5f;
        private final View mView;
        private final ScaleGestureDetector mDetector;
        private float mLastX;
        private float mLastY;

        ZoomTouchListener(View view)
        {
            mView = view;
            mDetector = new ScaleGestureDetector(view.getContext(), this);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            final float scale = Math.max(1f, Math.min(MAX_SCALE, mView.getScaleX() * detector.getScaleFactor()));
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            if (scale == 1f)
            {
                mView.setTranslationX(0);
                mView.setTranslationY(0);
            }
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            mDetector.onTouchEvent(event);
            // Raw coordinates: the view's own coordinates move with it.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                    && !mDetector.isInProgress() && mView.getScaleX() > 1f)
            {
                mView.setTranslationX(mView.getTranslationX() + event.getRawX() - mLastX);
                mView.setTranslationY(mView.getTranslationY() + event.getRawY() - mLastY);
            }
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            return true;
        }
    }
}
