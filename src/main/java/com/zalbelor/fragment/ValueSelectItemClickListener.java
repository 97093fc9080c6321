/*
 * Records the tapped list position as the fragment's selected item. When that position maps to an
 * entry in mValues, it reports the index and value to mOnValueSelectedListener.
 */
package com.zalbelor.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zalbelor.helper.Log;

class ValueSelectItemClickListener implements AdapterView.OnItemClickListener {
    final ValueSelectFragment fragment;

    ValueSelectItemClickListener( ValueSelectFragment iParent ) {
        fragment = iParent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.mSelectedItem = position;
        String selectedValue = null;
        // A null mValues, or a position past its end, leaves the value null, so no selection is
        // reported, though mSelectedItem is still updated.
        if ( fragment.mValues != null && fragment.mSelectedItem < fragment.mValues.length ) {
            selectedValue = fragment.mValues[fragment.mSelectedItem];
        }
        Log.error( "ValueSelectFragment", "[onItemClick] selectedActivation is " + ( ( selectedValue == null ) ? "NULL" : "NOT NULL" ) );
        if ( selectedValue != null ) {
            // Called without a null check, so the listener must be set whenever values are shown.
            fragment.mOnValueSelectedListener.onValueSelected( fragment.mSelectedItem, selectedValue );
        }
    }
}
