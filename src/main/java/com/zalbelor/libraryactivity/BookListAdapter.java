/*
 * Turns a list of Book objects into list rows showing author, title, a status line and a cover,
 * and opens a detail screen when a row's detail icon is tapped. getView inflates or reuses a row
 * and binds the book at that position. It also attaches a BookDetailClickListener, which stores
 * that book as the library's current book and then starts BookDetailActivity. The status line
 * shows one of three things: time left until the expiration date, a red expired label, or the file
 * type with an icon. setEditMode only sets a flag, which rows read when they are next bound.
 */
package com.zalbelor.libraryactivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.R;
import com.zalbelor.data.Book;
import com.zalbelor.data.Prefs;
import com.zalbelor.detail.BookDetailActivity;
import com.zalbelor.helper.Log;
import com.zalbelor.ui.ImageViewPlus;

import java.util.Date;
import java.util.List;

public class BookListAdapter extends ArrayAdapter<Book> {
	private static String TAG = "BookListAdapter";
	
	/**
	 * Read on every getView call. When true, the detail icon is hidden and the active dot is
	 * shown. Setting it does not redraw rows that are already bound.
	 */
	private boolean editMode;
	
	/**
	 * getView below inflates R.layout.K itself, so the resource argument passed here does not
	 * decide the row layout.
	 */
	public BookListAdapter(Context context, int resource,
            int textViewResourceId, List<Book> objects) {
        super(context, resource, textViewResourceId, objects);
	}
	
	public void setEditMode(boolean editMode){
		this.editMode = editMode;
	}

	/**
	 * A new instance is made on every bind, so a recycled row always opens the book it currently
	 * shows, not the one it showed before.
	 */
	class BookDetailClickListener implements View.OnClickListener {
		private Context context;
		private Book book;
		
		public BookDetailClickListener(Book book, Context context) {
	        this.context = context;
			try {
				this.book = book;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			try {
				// The book is handed over through App.getLibrary(), not the intent; only the tab index
				// travels as an extra.
				App.getLibrary().setCurrentBook(book);
				Prefs.putInt("book_detail_origin", 0);
				Intent i = new Intent(context, BookDetailActivity.class);
				i.putExtra("tab_selection", BookDetailActivity.TAB_INDEX_INFO);
				// Needed because getView passes the application context, not an Activity, and
				// starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);				
			} catch (Exception e) {
				// Any failure to set the current book or to start the activity is printed and
				// swallowed, so the tap then does nothing visible.
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.debug(TAG, "getView position= " + position);
		
		App.getLibrary().getCurrentBook();
		
		View itemView = null;
		try {
			// recycle existing views when possible (more efficient)
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Passing parent with attachToRoot false lets the parent's layout params apply
				// without the list view adding the row a second time.
				itemView = inflater.inflate(R.layout.K, parent, false);
			} else {
				itemView = convertView;
			}
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
			// If the layout resource is missing, the unchanged convertView is returned, which is
			// null when no row was offered for reuse.
			return convertView; 
		}

		try {
			Book book = getItem(position);
			
			TextView subTextView = (TextView)itemView.findViewById(R.id.ag);
			TextView titleTextView = (TextView)itemView.findViewById(R.id.eT);
			TextView statusTextView = (TextView)itemView.findViewById(R.id.at);
			ImageView locationImageView = (ImageView)itemView.findViewById(R.id.bJ);
			ImageViewPlus coverImageView = (ImageViewPlus) itemView.findViewById(R.id.bo);
			ImageView detailImageView = (ImageView) itemView.findViewById(R.id.bW);
			detailImageView.setOnClickListener(new BookDetailClickListener(book, getContext().getApplicationContext()));
			// The detail icon and the active dot are always in opposite states: edit mode shows
			// the dot, normal mode shows the icon.
			detailImageView.setVisibility((editMode)?View.GONE:View.VISIBLE);
            ImageView activeDot = (ImageView)itemView.findViewById(R.id.by);
            activeDot.setVisibility((editMode)?View.VISIBLE:View.GONE);
            
			// The visibility is set in both branches because a recycled row may arrive with the
			// author line hidden or shown from an earlier book.
			if (book.getAuthor() != null && book.getAuthor().length() > 0) {
				subTextView.setVisibility(View.VISIBLE);

				subTextView.setText(book.getAuthor());
			} else {
				subTextView.setVisibility(View.GONE);
			}
			titleTextView.setText(book.getTitle());
			
			Date expirationDate = book.getExpirationDate();
			if (expirationDate != null) {
				Date now = new Date(System.currentTimeMillis());
				// Whenever an expiration date exists, the location icon is hidden, whether the
				// date is past or future.
				locationImageView.setVisibility(View.GONE);
			
				// Book is expired
				if(expirationDate.before(now) == true)
				{
					String dateFmt = App.getResourceString(R.string.da);
					CharSequence dateFormatted = (expirationDate == null) ? "" : DateFormat.format(dateFmt, expirationDate);
					statusTextView.setText(App.getResourceString(R.string.gE) + ": " + dateFormatted);
					statusTextView.setTextColor(android.graphics.Color.RED);
				}
				else
				{
					// diffInMS is positive here. Days are rounded to the nearest whole day: 36 h
					// gives 1.5 days, which rounds to 2 and shows gt with 2.
					long diffInMS = expirationDate.getTime() - now.getTime();
					int diffInDays = Math.round((diffInMS / 1000.0f / 60 / 60 / 24));
					
					// A rounded value of 1 covers 12 h up to just under 36 h, so it is recomputed
					// by truncation. Then 12 h becomes 0 and goes to the hours branch, while 30 h
					// stays 1 and shows gr.
					if(diffInDays == 1)
						diffInDays = (int)((diffInMS / 1000.0f / 60 / 60 / 24));
					
					if(diffInDays < 1)
					{
						// Hours are truncated: 12 h gives 12 and shows gu with 12, while 1.5 h
						// gives 1, which is not above 1, so gs is shown.
						int hours = (int)((diffInMS / 1000.0f / 60 / 60));
						if(hours > 1)
							statusTextView.setText(getContext().getString(R.string.gu, hours));
						else
							statusTextView.setText(R.string.gs);
					}
					
					else
					{
						if(diffInDays == 1)
							statusTextView.setText(R.string.gr);
						else
							statusTextView.setText(getContext().getString(R.string.gt, diffInDays));
					}
			
					// The colour is reset to M because a recycled row may still carry the red set
					// for an expired book.
					statusTextView.setTextColor(getContext().getResources().getColor(R.color.M));
				}

			} else {
				// With no expiry date, isExpired() true gives the same red gE label as an expired
				// book.
				if (book.isExpired()) {
					locationImageView.setVisibility(View.GONE);
					statusTextView.setText(App.getResourceString(R.string.gE));
					statusTextView.setTextColor(android.graphics.Color.RED);
				} else {
					// Also resets the colour from a possible earlier red, since the row may be
					// recycled.
					statusTextView.setTextColor(getContext().getResources().getColor(R.color.M));
					
					locationImageView.setVisibility(View.VISIBLE);
					// Any getFileType() other than 0 is labelled PDF, but only 1 picks the en icon;
					// other values get em.
					statusTextView.setText((book.getFileType() == 0) ? "EPUB" : "PDF");
					if(book.getFileType() == 1)
                        locationImageView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.en));
                    else
                        locationImageView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.em));
				}
			}

			// Show the cover only for a book in state 100 whose cover download is complete
			if (book.getDownloadState() == Book.DOWNLOAD_STATE_COMPLETE) {
				// getImagePath() is checked for null before its toString below; only a
				// getImageState() of exactly "complete" loads the image.
				if (book.getImagePath() == null || !book.getImageState().equals("complete")) {
					coverImageView.setImageResource(R.drawable.bx);
					coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					coverImageView.loadImage(book.getImagePath().toString());
					coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);}

			}else {
				// Any other getDownloadState() gets this placeholder, whatever cover data the book
				// has.
				coverImageView.setImageResource(R.drawable.by);
				coverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// The row is returned even if a NotFoundException stopped binding partway, leaving some
		// views with values from an earlier book.
		return itemView;
	}


}
