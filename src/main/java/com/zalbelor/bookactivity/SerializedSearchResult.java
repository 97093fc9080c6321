package com.zalbelor.bookactivity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.rmservices.RMLocationRange;

/**
 * One search hit: its positions and bookmarks in the document, the text around it and the title
 * of its chapter. Travels to the reader as the Intent extra "bfr.key_search_result".
 */
public class SerializedSearchResult implements Parcelable
{
    public double startLocation;

    public double endLocation;

    public double tocLocation;

    public String textBlurb;

    public String tocTitle;

    public String startBookmark;

    public String endBookmark;

    /**
     * Words in the query; set just before the hit is sent to the reader.
     */
    public int    queryWordCount;

    public static final Parcelable.Creator<SerializedSearchResult> CREATOR = new SearchResultCreator();

    public SerializedSearchResult()
    {
    }

    SerializedSearchResult(Parcel source)
    {
        startLocation = source.readDouble();
        endLocation = source.readDouble();
        tocLocation = source.readDouble();
        textBlurb = source.readString();
        tocTitle = source.readString();
        startBookmark = source.readString();
        endBookmark = source.readString();
        queryWordCount = source.readInt();
    }

    /**
     * The hit's range in doc: from its bookmarks, or, when they do not resolve, from its positions
     * moved by offset.
     */
    public RMLocationRange toLocationRange(RMDocumentHost doc, int offset)
    {
        RMLocation start = null;
        RMLocation end = null;
        if (startBookmark != null && endBookmark != null)
        {
            start = doc.getLocationFromBookmark(startBookmark);
            end = doc.getLocationFromBookmark(endBookmark);
        }
        if (start == null || end == null)
        {
            start = doc.getLocationAt(startLocation + offset);
            end = doc.getLocationAt(endLocation + offset);
        }
        return new RMLocationRange(start, end, doc);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(startLocation);
        dest.writeDouble(endLocation);
        dest.writeDouble(tocLocation);
        dest.writeString(textBlurb);
        dest.writeString(tocTitle);
        dest.writeString(startBookmark);
        dest.writeString(endBookmark);
        dest.writeInt(queryWordCount);
    }
}
