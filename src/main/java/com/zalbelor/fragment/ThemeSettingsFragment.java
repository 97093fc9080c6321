/*
 * Shows a title bar with a back button and one ThemeEntry row per name in
 * BookSettings.THEME_NAMES. Each row is colored from THEME_COLORS and marked selected when its
 * index equals the current themeIndex. onCreateView finds mInnerLayout before calling load, which
 * adds the rows to it. All rows share one ThemeSelectListener, and the back button goes to
 * ThemeSettingsBackListener.
 */
package com.zalbelor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalbelor.R;
import com.zalbelor.data.BookSettings;
import com.zalbelor.settings.PreviewImage;
import com.zalbelor.settings.ThemeEntry;
import com.zalbelor.ui.TitleBar;

public class ThemeSettingsFragment extends Fragment {

	private final static String TAG= "ThemeSettingsFragment";
	private TitleBar mTitleBar;

	public ThemeSettingsFragment() {
		//public no-arg for retaining on recreation.
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view= inflater.inflate(R.layout.bc, container, false);

		// Setting a listener makes the root clickable, so taps on its empty areas are consumed by
		// this view.
		view.setOnClickListener(new ThemeSettingsNoOpListener(this));

		mPreviewImage= (PreviewImage) view.findViewById(R.id.dX);
		mInnerLayout= (LinearLayout) view.findViewById(R.id.eR);
		
		mTitleBar = (TitleBar) view.findViewById(R.id.eU);
		mTitleBar.setTitleText(getString(R.string.iK));
		mTitleBar.setLeftButtonVisible(false);
		mTitleBar.setBackButtonVisible(true);
		mTitleBar.setRightButtonVisible(false);
		mTitleBar.setRightButtonText(getString(R.string.in));
		mTitleBar.setBackButtonListener(new ThemeSettingsBackListener(this));

		// Rows are built with the container's context, so container must not be null here.
		final Context context= container.getContext();
		load(context);

		return view;
	}
	
	Runnable mOnBackButton;

	public void setBackButtonRunnable(Runnable onBackButton) {
		mOnBackButton= onBackButton;
	}

	LinearLayout mInnerLayout;

	PreviewImage mPreviewImage;

	/**
	 * Click Listener for individual theme entries in the theme selection layout
	 */
	private View.OnClickListener mThemeButtonClickListener= new ThemeSelectListener(this);

	BookSettings mBookSettings;

	/* loads the book settings and adds one entry per theme to the layout */
	private void load(Context context) {
		mBookSettings = BookSettings.getInstance();

		final int count= BookSettings.THEME_NAMES.length;
		for (int i= 0 ; i < count; i++) {
			final String theme= BookSettings.THEME_NAMES[i];
			ThemeEntry entry= new ThemeEntry(context, null);
			entry.setThemeName(theme);
			entry.setIndex(i);

			// Position picks the row style: the last row gets the last style, inner rows the
			// middle style, and the first keeps the default. With three themes: 0 default, 1
			// middle, 2 last; a single theme is styled last.
			if (i == count - 1) {
				entry.setLastEntry();
			}
			else if (i > 0) {
				entry.setMiddleEntry();
			}

			if (i == mBookSettings.themeIndex) {
				entry.setThemeSelected(true);
			}

			// Each THEME_COLORS entry holds the foreground at 0 and the background at 1, and it
			// needs an entry for every theme name.
			final int[] previewColors = BookSettings.THEME_COLORS[i];
			final int iForegroundColor = previewColors[0];
			final int iBackgroundColor = previewColors[1];

			entry.setBackgroundColor(iBackgroundColor);
			entry.setPreviewTextColor(iForegroundColor);
			mInnerLayout.addView(entry);

			entry.setOnClickListener(mThemeButtonClickListener);
		}
	}
}
