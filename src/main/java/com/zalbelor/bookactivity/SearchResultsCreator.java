/*
 * Parcel creator for SerializedSearchResults, the hit snapshots that getSerializedResults makes.
 * It rebuilds one through its Parcel constructor; newArray returns an array of nulls of the
 * requested size.
 */
package com.zalbelor.bookactivity;

import android.os.Parcel;
import android.os.Parcelable;

class SearchResultsCreator implements Parcelable.Creator<SerializedSearchResults>
{
    @Override
    public SerializedSearchResults createFromParcel(Parcel source)
    {
        return new SerializedSearchResults(source);
    }

    @Override
    public SerializedSearchResults[] newArray(int size)
    {
        return new SerializedSearchResults[size];
    }
}
