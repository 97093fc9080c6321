/*
 * Holds one add-account login method as two strings and makes it Parcelable so it can be passed in
 * a Parcel; the write and read steps must keep the same field order.
 */
package com.zalbelor.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login method offered by the add-account dialog.
 */
public class AuthListItem implements Parcelable
{
    public String name;

    /** Shown in the list when non-empty, else name. */
    public String displayName;

    public AuthListItem(String name, String displayName)
    {
        this.name = name;
        this.displayName = displayName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        dest.writeString(displayName);
    }

    public static final Parcelable.Creator<AuthListItem> CREATOR = new Parcelable.Creator<AuthListItem>()
    {
        @Override
        public AuthListItem createFromParcel(Parcel in)
        {
            // Java evaluates arguments left to right, so the first readString fills name and the
            // second displayName, matching writeToParcel; reordering either side would swap them.
            return new AuthListItem(in.readString(), in.readString());
        }

        @Override
        public AuthListItem[] newArray(int size)
        {
            return new AuthListItem[size];
        }
    };
}
