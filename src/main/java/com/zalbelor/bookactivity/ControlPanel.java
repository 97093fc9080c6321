package com.zalbelor.bookactivity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalbelor.App;
import com.zalbelor.BookActivity;
import com.zalbelor.R;
import com.zalbelor.rmservices.RMDocumentHost;

/**
 * The reader's overlay panel (layout part R.id.reader_panel): the book-detail tabs, bookmark,
 * search, settings and library buttons, the page arrows, and the page slider with its
 * "n of N" label. Creates and attaches every panel listener.
 */
public class ControlPanel
{
    final BookActivity activity;

    final Context      context;

    final View         panel;

    /**
     * Anchor of the add-bookmark popup.
     */
    final View         bookmarkAnchor;

    final TextView     pageLabel;

    final SeekBar      seekBar;

    /**
     * True while no document is open; the slider is then ignored.
     */
    boolean            seekDisabled = true;

    /**
     * Any message redraws the current page.
     */
    final Handler      redrawHandler;

    public ControlPanel(BookActivity activity)
    {
        this.activity = activity;
        this.context = activity;
        panel = activity.findViewById(R.id.reader_panel);
        panel.findViewById(R.id.panel_library).setOnClickListener(new LibraryClickListener(this));
        panel.findViewById(R.id.panel_info).setOnClickListener(new InfoTabClickListener(this));
        panel.findViewById(R.id.panel_contents).setOnClickListener(new ContentsTabClickListener(this));
        panel.findViewById(R.id.panel_bookmarks).setOnClickListener(new BookmarksTabClickListener(this));
        bookmarkAnchor = panel.findViewById(R.id.panel_bookmark);
        bookmarkAnchor.setOnClickListener(new BookmarkClickListener(this));
        panel.findViewById(R.id.panel_search).setOnClickListener(new SearchPanelClickListener(this));
        panel.findViewById(R.id.panel_settings).setOnClickListener(new SettingsClickListener(this));
        panel.findViewById(R.id.panel_hide).setOnClickListener(new PanelToggleClickListener(this));
        panel.findViewById(R.id.panel_prev).setOnClickListener(new PreviousPageClickListener(this));
        panel.findViewById(R.id.panel_next).setOnClickListener(new NextPageClickListener(this));
        pageLabel = (TextView) panel.findViewById(R.id.panel_page_label);
        seekBar = (SeekBar) panel.findViewById(R.id.panel_seek);
        seekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));
        redrawHandler = new PageRedrawHandler(this);
    }

    /**
     * Shows the panel when hidden and hides it when shown; animate fades it in.
     */
    public void toggle(boolean animate)
    {
        boolean show = panel.getVisibility() != View.VISIBLE;
        setVisible(show);
        if (show && animate)
        {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            panel.startAnimation(fade);
        }
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            refresh();
        }
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for a redraw of the current page through the message queue.
     */
    public void requestRedraw()
    {
        redrawHandler.sendEmptyMessage(0);
    }

    /**
     * Sets the slider and the label from the document's current page; reversed books run the
     * slider backwards.
     */
    public void refresh()
    {
        RMDocumentHost document = App.getLibrary().getRMServices().getDocumentHost();
        seekDisabled = document == null;
        if (seekDisabled)
        {
            return;
        }
        int pageCount = document.getPageCount();
        int page = document.getCurrentPage();
        seekBar.setMax(Math.max(pageCount - 1, 0));
        seekBar.setProgress(document.isPageOrderReversed() ? pageCount - page - 1 : page);
        pageLabel.setText(String.format(activity.getString(R.string.page_position_format),
                Integer.valueOf(page + 1), Integer.valueOf(pageCount)));
    }
}
