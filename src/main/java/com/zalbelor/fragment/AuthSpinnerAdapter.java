/*
 * Adapts a raw list of AuthListItem objects for a spinner in the login dialog. Both the closed
 * view and each drop-down row show the item's displayName, falling back to its name when
 * displayName is null or empty. The list is held by reference and registered observers are
 * ignored, so changes to it are not signalled to the spinner.
 */
package com.zalbelor.fragment;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalbelor.data.AuthListItem;

import java.util.ArrayList;

class AuthSpinnerAdapter implements SpinnerAdapter {
    final LoginDialogFragment fragment;
    /**
     * Untyped list. Every element must be an AuthListItem, because getView and getDropDownView
     * cast each one.
     */
    final ArrayList items;
    final Activity activity;
    
    AuthSpinnerAdapter( LoginDialogFragment iParent, ArrayList iItems, Activity iActivity ) {
        fragment = iParent;
        items = iItems;
        activity = iActivity;
    }
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {}
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {}

    @Override
    public int getCount() {
        // A null list counts as empty, so isEmpty also returns true for it.
        int count = 0;
        if ( items != null ) {
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        // Positions past the end, or a null list, give null instead of throwing. For example, with
        // 2 items getItem(2) returns null.
        if ( items != null && items.size() > position ) {
            o = items.get( position );
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds returns false: ids shift when
        // items move.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates simple_spinner_item only when no recycled view is passed. A recycled one is
        // rebound below.
        if ( convertView == null  ) {
            convertView = activity.getLayoutInflater().inflate( android.R.layout.simple_spinner_item, null );
        }
        TextView tv = (TextView)convertView.findViewById( android.R.id.text1 );
        // Unlike getItem, this indexes the list directly, so the list must be non-null and the
        // position in range.
        AuthListItem i = (AuthListItem)items.get( position );
        if ( i.displayName != null && i.displayName.length() > 0 ) {
            tv.setText( i.displayName );
        } else {
            tv.setText( i.name );
        }
        return convertView;
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for all rows, so any recycled view can serve any position.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null  ) {
            // Drop-down rows use simple_spinner_dropdown_item. Otherwise the binding matches
            // getView.
            convertView = activity.getLayoutInflater().inflate( android.R.layout.simple_spinner_dropdown_item, null );
        }
        TextView tv = (TextView)convertView.findViewById( android.R.id.text1 );
        AuthListItem i = (AuthListItem)items.get( position );
        if ( i.displayName != null && i.displayName.length() > 0 ) {
            tv.setText( i.displayName );
        } else {
            tv.setText( i.name );
        }
        return convertView;
    }
}
