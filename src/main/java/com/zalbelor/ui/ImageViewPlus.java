package com.zalbelor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalbelor.App;
import com.zalbelor.helper.Log;
import com.zalbelor.utils.DisplayUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView that loads an image file (a cover) off the UI thread and then shows it. In recycled
 * list and grid cells only the image asked for last is shown.
 */
public class ImageViewPlus extends ImageView
{
    private static final String TAG = "ImageViewPlus";

    /** One worker for all views, so a long list does not start a thread per cell. */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private String mPath;

    public ImageViewPlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Loads the image at path (a file path, or a file:/content: URI) and shows it when decoded.
     * Until then the view keeps what it shows now; a null path (no cover) loads nothing.
     */
    public void loadImage(final String path)
    {
        mPath = path;
        if (path == null)
        {
            return;
        }
        LOADER.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap = decode(path);
                App.runOnMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A later loadImage on this view wins.
                        if (bitmap != null && path.equals(mPath))
                        {
                            setImageBitmap(bitmap);
                        }
                    }
                }, 0);
            }
        });
    }

    /**
     * A resource (a placeholder) replaces any image still loading.
     */
    @Override
    public void setImageResource(int resId)
    {
        mPath = null;
        super.setImageResource(resId);
    }

    /**
     * Decodes the image scaled down by a power of two to about the screen width, or null.
     */
    private Bitmap decode(String path)
    {
        try
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(path, options);
            final int largest = Math.max(options.outWidth, options.outHeight);
            final int target = DisplayUtils.getScreenWidth();
            options.inSampleSize = 1;
            while (largest / (options.inSampleSize * 2) >= target)
            {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decodeStream(path, options);
        }
        catch (IOException e)
        {
            Log.error(TAG, "[decode] cannot read " + path, e);
            return null;
        }
    }

    private Bitmap decodeStream(String path, BitmapFactory.Options options) throws IOException
    {
        final InputStream in = path.contains(":")
                ? getContext().getContentResolver().openInputStream(Uri.parse(path))
                : new FileInputStream(path);
        try
        {
            return BitmapFactory.decodeStream(in, null, options);
        }
        finally
        {
            in.close();
        }
    }
}
