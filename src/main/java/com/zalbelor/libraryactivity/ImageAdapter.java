/*
 * Supplies the grid cells for the books held by a LibraryActivity. Each call reads the book list,
 * edit mode, orientation and grid size from that activity. Each cell is sized from the grid's
 * current dimensions and shows a cover or a placeholder, chosen by download and cover state. It
 * also shows a badge with time left, an expired label or nothing, followed by the title. Items and
 * ids are plain positions, and the Book itself is looked up through activity.getData(). After
 * detach clears the activity reference, getCount reports 0 because the failing lookup is caught.
 */
package com.zalbelor.libraryactivity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbelor.LibraryActivity;
import com.zalbelor.R;
import com.zalbelor.data.Book;
import com.zalbelor.ui.ImageViewPlus;
import com.zalbelor.utils.DisplayUtils;

import java.util.Date;

public class ImageAdapter extends BaseAdapter {
    private static final String TAG = "ImageAdapter";

    int pendingIndex;
    /**
     * Source of the book list, edit mode and all sizes; detach sets it to null.
     */
    private LibraryActivity activity;
    /**
     * Cell size in pixels, 0 until updateCellSize first runs.
     */
    private int cellHeight = 0;
    private int cellWidth = 0;

    public ImageAdapter(LibraryActivity activity) {
        this.activity = activity;
    }

    public void detach() {
        this.activity = null;
    }

    /**
     * Portrait uses thirds of the grid and landscape uses quarters across and halves down. For
     * example, a 720 x 1200 portrait grid gives 720/3-8 = 232 wide and 1200/3-30 = 370 high.
     * Integer division truncates before the subtraction.
     */
    private void updateCellSize() {
        if (activity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            cellWidth = (activity.getGrid().getWidth() / 3) - 8;
            cellHeight = (activity.getGrid().getHeight() / 3) - 30;
        } else {
            cellWidth = (activity.getGrid().getWidth() / 4) - 8;
            cellHeight = (activity.getGrid().getHeight() / 2) - 30;
        }
    }

    /**
     * Any exception, such as a null activity after detach or a null list, is printed and the count
     * becomes 0.
     */
    public int getCount() {
        try {
            return activity.getData().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the position itself as a boxed Integer, not the Book at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    // Builds or recycles the grid cell for the book at the given position
    public View getView(int pos, View view, ViewGroup parent) {
        RelativeLayout row = null;
        // Display density converts dp to pixels, so 5 dp at density 2.0 becomes 10 px.
        float scale = activity.getResources().getDisplayMetrics().density;

        try {
            // Only a RelativeLayout is reused; a null or any other view causes a fresh inflation.
            if (view != null && view instanceof RelativeLayout) {
                row = (RelativeLayout) view;
            } else {
                row = (RelativeLayout) ((LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.al, parent, false);
                // Padding and gravity are applied only to newly inflated rows; recycled rows keep
                // the values set when they were inflated.
                final int margin_vertical = (int) (5 * scale);
                final int margin_horizontal = (int) (15 * scale);
                row.setPadding(margin_horizontal, margin_vertical, margin_horizontal, margin_vertical);
                row.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }

            // Recomputed on every bind so cells follow the grid's current size, for example after
            // a rotation.
            updateCellSize();
            ImageViewPlus cover = (ImageViewPlus) row
                    .findViewById(R.id.cs);
            TextView title = (TextView) row.findViewById(R.id.eT);
            ImageView activeDot = (ImageView) row.findViewById(R.id.by);
            activeDot.setVisibility((activity.isEditMode()) ? View.VISIBLE : View.GONE);
            // The side and bottom margins are always 0. Only the top margin changes, to 10 dp in
            // edit mode, which is 20 px at density 2.0.
            int padding = (int) (0 * scale);
            int topPadding;

            if (activity.isEditMode()) {
                topPadding = (int) (10 * scale);
            } else {
                topPadding = padding;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
            layoutParams.setMargins(padding, topPadding, padding, padding);
            cover.setLayoutParams(layoutParams);

            Book book = activity.getData().get(pos);

            // A book not fully downloaded shows by. A downloaded book with no path, or with a
            // cover state other than exactly "complete", shows bw. Otherwise the cover loads from
            // the path string.
            if (book.getDownloadState() != Book.DOWNLOAD_STATE_COMPLETE) {
                cover.setImageResource(R.drawable.by);
                cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

            } else {
                if (book.getImagePath() == null || !book.getImageState().equals("complete")) {
                    cover.setImageResource(R.drawable.bw);
                    cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    cover.loadImage(book.getImagePath().toString());
                    cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }

            Date expirationDate = book.getExpirationDate();
            TextView badgeStatus = (TextView) row.findViewById(R.id.dd);
            // The badge is made visible here because a recycled cell may have had it hidden by an
            // earlier book with no date.
            if (expirationDate != null) {
                badgeStatus.setVisibility(View.VISIBLE);
                Date now = new Date(System.currentTimeMillis());
                if (expirationDate.before(now) == true) {
                    badgeStatus.setBackgroundResource(R.drawable.do__2);
                    badgeStatus.setText(R.string.gn);
                } else {
                    badgeStatus.setBackgroundResource(R.drawable.dc);
                    long diffInMS = expirationDate.getTime() - now.getTime();
                    // Rounds to the nearest day. For example, 36 h gives 1.5 days, which rounds to
                    // 2 and shows go with 2.
                    int diffInDays = Math.round((diffInMS / 1000.0f / 60 / 60 / 24));

                    if (diffInDays == 1) {
                        // A rounded 1 spans 12 h up to just under 36 h, so it is truncated
                        // instead. 12 h becomes 0 and goes to the hours text; 30 h stays 1 and
                        // shows gl.
                        diffInDays = (int) ((diffInMS / 1000.0f / 60 / 60 / 24));
                    }

                    if (diffInDays < 1) {
                        // Hours are truncated: 5.5 h gives 5 and shows gp with 5, while 1.5 h
                        // gives 1 and falls to gm.
                        int hours = (int) ((diffInMS / 1000.0f / 60 / 60));
                        if (hours > 1) {
                            badgeStatus.setText(activity.getString(R.string.gp, hours));
                        } else {
                            badgeStatus.setText(R.string.gm);
                        }
                    } else {
                        if (diffInDays == 1) {
                            badgeStatus.setText(R.string.gl);
                        } else {
                            badgeStatus.setText(activity.getString(R.string.go, diffInDays));
                        }
                    }
                }
                // Padding is set after the background because setting a background drawable can
                // replace a view's padding with the drawable's own.
                int bhp = DisplayUtils.dpToPx(5);
                int bwp = DisplayUtils.dpToPx(15);
                badgeStatus.setPadding(bwp, bhp, bwp, bhp);
            } else {
                // With no date, only isExpired decides the badge. It is hidden explicitly so that
                // a recycled cell does not keep an old badge.
                if (book.isExpired()) {
                    badgeStatus.setVisibility(View.VISIBLE);
                    badgeStatus.setBackgroundResource(R.drawable.do__2);
                    final int bhp = DisplayUtils.dpToPx(5);
                    final int bwp = DisplayUtils.dpToPx(15);
                    badgeStatus.setPadding(bwp, bhp, bwp, bhp);
                    badgeStatus.setText(R.string.gn);
                } else {
                    badgeStatus.setVisibility(View.GONE);
                }
            }

            // The book is fetched again by position for the title. Any exception anywhere in
            // binding is printed, and the row is still returned partly bound.
            title.setText(activity.getData().get(pos).getTitle().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }
}
