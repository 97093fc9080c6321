/*
 * Rebuilds SerializedSearchResult objects from parcels for its CREATOR, using the parcel
 * constructor that reads fields in writeToParcel's order.
 */
package com.zalbelor.bookactivity;

import android.os.Parcel;
import android.os.Parcelable;

class SearchResultCreator implements Parcelable.Creator<SerializedSearchResult>
{
    @Override
    public SerializedSearchResult createFromParcel(Parcel source)
    {
        return new SerializedSearchResult(source);
    }

    @Override
    public SerializedSearchResult[] newArray(int size)
    {
        return new SerializedSearchResult[size];
    }
}
