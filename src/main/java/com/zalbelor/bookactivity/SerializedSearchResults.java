/*
 * Holds a book's search results together with the point a search resumes from, and moves them
 * between a database cursor, the search adapters and Android Parcels. Constructors build it from
 * cursor rows, from ready result lists, or from RMLocationRange hits with blurb and title maps
 * keyed by start position. documentType decides how startLocationValue is typed: a String bookmark
 * for PDF (1) and a Double position otherwise. getSearchStartLocation turns that value back into
 * an RMLocation, and writeToParcel and the Parcel constructor carry every instance field.
 */
package com.zalbelor.bookactivity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalbelor.data.Book;
import com.zalbelor.helper.Log;
import com.zalbelor.rmservices.RMDocumentHost;
import com.zalbelor.rmservices.RMLocation;
import com.zalbelor.rmservices.RMLocationRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Wraps all search results for serialization.
 */
public class SerializedSearchResults implements Parcelable
{
	private static final String LOG_TAG = "SeralizedSearchResults";

	private List<SerializedSearchResult> results;
	// 0 for EPUB, 1 for PDF
	private int documentType;

	/**
	 * Either a String bookmark (documentType 1) or a Double position (documentType 0); null when
	 * no resume point is known.
	 */
	private Object startLocationValue;

	/**
	 * Copied from the book or the caller; here it is only returned and parcelled.
	 */
	private long timestamp;

	// Id of the book searched; the adapters set it, the cursor constructor takes the book's.
	private long bookId;

	/**
	 * Reads every cursor row into results. With a null or empty cursor every field keeps its
	 * default and results stays null. The resume point is the last non-empty end value across the
	 * rows. currentBook must be non-null whenever rows exist.
	 */
	public SerializedSearchResults(Cursor searchResults, Book currentBook, RMDocumentHost doc)
	{
		if(searchResults != null && searchResults.getCount() >= 1)
		{		
			if(results == null) {
				results = new ArrayList<SerializedSearchResult>();
			} else {
				results.clear();
			}
		
			int fileTypeCol = searchResults.getColumnIndex("file_type");
			int textBlurbCol = searchResults.getColumnIndex("text_blurb");
			int tocTitleCol = searchResults.getColumnIndex("toc_title");

			int startLocationCol = searchResults.getColumnIndex("start_location");
			int endLocationCol = searchResults.getColumnIndex("end_location");
			
			int startBookmarkCol = searchResults.getColumnIndex("start_bookmark");
			int endBookmarkCol = searchResults.getColumnIndex("end_bookmark");
			int tocLocationCol = searchResults.getColumnIndex("toc_location");

			// The cursor starts before its first row, so it must be moved there before the
			// do-while reads.
			searchResults.moveToFirst();
			
			// Last non-empty end location (bookmark for PDF, position for EPUB)
			String lastEndLocation = null;
			
			do
			{
				// The type is read per row, so the last row's type decides how the resume value is
				// stored.
				this.documentType = searchResults.getInt(fileTypeCol);
				Log.error(LOG_TAG, "DOCUMENT TYPE: "+ (this.documentType == 0 ? "EPUB" : "PDF"));
				
				SerializedSearchResult aResult = new SerializedSearchResult();
				aResult.textBlurb = searchResults.getString(textBlurbCol);
				aResult.tocTitle = searchResults.getString(tocTitleCol);
				aResult.tocLocation = searchResults.getDouble(tocLocationCol);
				
				// PDF rows track the end bookmark and EPUB rows the end position read as text. A
				// null or empty value keeps the previous row's, so a last row without one leaves
				// the earlier value.
				if(this.documentType == 1)
				{
					String temp = searchResults.getString(endBookmarkCol);
					if(temp != null && temp.length() > 0) {
						lastEndLocation = temp;
					}
				}
				else 
				{
					String temp = searchResults.getString(endLocationCol);
					if(temp != null && temp.length() > 0) {
						lastEndLocation = temp;
					}
				}
				
				aResult.startLocation = searchResults.getDouble(startLocationCol); // start location
				aResult.endLocation = searchResults.getDouble(endLocationCol); // end location
				aResult.startBookmark = searchResults.getString(startBookmarkCol); // start bookmark
				aResult.endBookmark = searchResults.getString(endBookmarkCol); // end bookmark

				results.add(aResult);
			}while(searchResults.moveToNext());

			timestamp = currentBook.getTimestamp();
			bookId = currentBook.getId();
			
			// EPUB parses the text, e.g. "12.5" becomes 12.5. Without any end value the resume
			// point stays null.
			if(this.documentType == 1)
			{
				this.startLocationValue = lastEndLocation;
			}
			else if(lastEndLocation != null)
			{
				this.startLocationValue = Double.parseDouble(lastEndLocation);
			}
		}
	}

	/**
	 * Keeps the caller's list itself and leaves bookId at 0 until setBookId. The String start
	 * value is only parcelled and resolved as a bookmark when documentType is 1.
	 */
	public SerializedSearchResults(List<SerializedSearchResult> searchResults,
			String searchLocation, int documentType, long timestamp)
	{
		this.documentType = documentType;

		if(results != null) {
			results.clear();
		}
		results = searchResults;
		this.startLocationValue = searchLocation;
		this.timestamp = timestamp;
	}
	
	/**
	 * Keeps the caller's list itself. The Double start value is read back as a position when
	 * documentType is 0; bookId stays 0 until set.
	 */
	public SerializedSearchResults(List<SerializedSearchResult> results, Double searchLocation, int documentType, long timestamp)
	{
		this.documentType = documentType;

		if(this.results != null) {
			this.results.clear();
		}
		this.results = results;
		this.startLocationValue = searchLocation;
		this.timestamp = timestamp;
	}

	/**
	 * searchLocation must be non-null; its bookmark is kept as the PDF start value.
	 */
	public SerializedSearchResults(List<SerializedSearchResult> results, HashMap<Double, String> tocTitles,
			RMLocation searchLocation, long timestamp)
	{
		this.documentType = 1;

		if(this.results != null) {
			this.results.clear();
		}
		this.results = results;
		
		Log.error(LOG_TAG, "[SerializedSearchResults] Setting Search Location [PDF] "+ (searchLocation == null ? "null" : searchLocation.getPosition()));

		this.startLocationValue = searchLocation.getBookmark();
		this.timestamp = timestamp;
	}
	
	/**
	 * Builds EPUB results (type 0) from hit ranges. The blurb and title come from maps keyed by
	 * each hit's start position, and a position missing from a map gives null. start must be
	 * non-null; its position becomes the resume value.
	 */
	public SerializedSearchResults(List<RMLocationRange> newResults, Map<Double, String> textBlurbs, 
			Map<Double, String> tocTitles, RMLocation start, long t)
	{
		this.documentType = 0;
		
		if(this.results == null) {
			this.results = new ArrayList<SerializedSearchResult>();
		} else {
			this.results.clear();
		}
		
		for(RMLocationRange loc : newResults)
		{
			SerializedSearchResult aResult = new SerializedSearchResult();
			aResult.textBlurb = textBlurbs.get(Double.valueOf(loc.getStart().getPosition()));
			aResult.tocTitle = tocTitles.get(Double.valueOf(loc.getStart().getPosition()));
			
			aResult.tocLocation = loc.getStart().getPosition();
			aResult.endLocation = loc.getEnd().getPosition();
			aResult.startLocation = loc.getStart().getPosition();
			aResult.endBookmark = loc.getEnd().getBookmark();
			
			aResult.startBookmark = loc.getStart().getBookmark();
			results.add(aResult);
		}
		
		this.timestamp = t;
		this.startLocationValue = Double.valueOf(start.getPosition());
	}

	public int getDocumentType() {
		return this.documentType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getBookId() {
		return bookId;
	}

	public void setBookId(long bookId) {
		this.bookId = bookId;
	}

	/**
	 * Returns null when nothing is stored or the type is neither 0 nor 1. Otherwise PDF resolves
	 * the bookmark and EPUB the position against doc, which must then be non-null.
	 */
	public RMLocation getSearchStartLocation(RMDocumentHost doc)
	{
		RMLocation result = null;
		if(this.startLocationValue != null)
		{
			if(this.documentType == 1)
			{
				String bookmark = (String)this.startLocationValue;
				Log.error(LOG_TAG, "[getSearchStartLocation] PDF START LOCATION");
				Log.error(LOG_TAG, "[getSearchStartLocation] document "+ (doc == null ? "is null" : "is NOT null"));
				Log.error(LOG_TAG, "[getSearchStartLocation] bookmark "+ (bookmark == null ? "is null" : "is NOT null"));
				
				result = doc.getLocationFromBookmark(bookmark);
			}
			else if(this.documentType == 0)
			{
				Double startValue = (Double)this.startLocationValue;
				Log.error(LOG_TAG, "[getSearchStartLocation] EPUB START LOCATION");
				result = doc.getLocationAt(startValue.doubleValue());
			}
			else
			{
				Log.error(LOG_TAG, "[getSearchStartLocation] NULL START LOCATION [Unknown Type]");
			}
		}
		else
		{
			Log.error(LOG_TAG, "[getSearchStartLocation] NULL START LOCATION [mSearchStartLoc was null!]");
		}
		return result;
	}


	public Object getStartLocationValue() {
		return startLocationValue;
	}

	public void setResults(List<RMLocationRange> startResults) {
		// Intentionally does nothing.
	}

	/**
	 * Maps each start position to its blurb. Results sharing a start keep the later blurb, and
	 * null results give an empty map.
	 */
	public Map<Double, String> getLocationTextMap() {
		Map<Double, String> result = new HashMap<Double, String>();
		if(results != null) {
			for(SerializedSearchResult aResult : results) {
				result.put((Double)aResult.startLocation, aResult.textBlurb);
			}
		}
		return result;
	}

	/**
	 * Rebuilds one range per result, in list order, through toLocationRange with 0 as its second
	 * argument.
	 */
	public List<RMLocationRange> toLocationRanges(RMDocumentHost doc) {
		List<RMLocationRange> result = new ArrayList<RMLocationRange>();
		if(results != null) {
			for(SerializedSearchResult aResult : results) {
				result.add(aResult.toLocationRange(doc, 0));
			}
		}
		return result;
	}

	public List<SerializedSearchResult> getResults() {
		return results;
	}

	/**
	 * Maps each tocLocation to its tocTitle, so results with the same location keep the later
	 * title. Unlike the two methods above, it requires results to be non-null.
	 */
	public HashMap<Double, String> getLocationBlurbMap() {
		HashMap<Double, String> locationBlurbMap = new HashMap<Double, String>();
		for(SerializedSearchResult aResult : results) {
			locationBlurbMap.put((Double)aResult.tocLocation, aResult.tocTitle);
		}
		return locationBlurbMap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Layout is the timestamp, the book id, documentType, a flag (1 when a start value follows)
	 * with the value (a String bookmark for type 1, a Double position otherwise), then the result
	 * list. The Parcel constructor reads in this order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(this.timestamp);
		dest.writeLong(this.bookId);
		dest.writeInt(this.documentType);
		dest.writeInt(this.startLocationValue != null ? 1 : 0);
		if(this.startLocationValue != null)
		{
			if(this.documentType == 1)
			{
				dest.writeString((String) this.startLocationValue);
			}
			else
			{
				dest.writeDouble(((Double)this.startLocationValue).doubleValue());
			}
		}
		// writeTypedList writes the list size and then each element's own parcel form; the reader
		// relies on this.
		dest.writeTypedList(results);
	}
	
    /**
     * Android requires a public static CREATOR on every Parcelable to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<SerializedSearchResults> CREATOR = new SearchResultsCreator();

	
	/**
	 * Reads fields in writeToParcel order; documentType decides how the start value is read.
	 */
	public SerializedSearchResults(Parcel data)
	{
		// A null Parcel leaves every field at its default, including a null results list.
		if(data != null)
		{
			this.timestamp = data.readLong();
			this.bookId = data.readLong();
			this.documentType = data.readInt();
			
			// Flag 0 means writeToParcel wrote no value, so nothing more is read for it.
			if(data.readInt() == 0)
			{
				this.startLocationValue = null;
			}
			else if(this.documentType == 1)
			{
				this.startLocationValue = data.readString();
			}
			else
			{
				this.startLocationValue = data.readDouble();
			}
			
			if(results == null)
			{
				results = new ArrayList<SerializedSearchResult>();
			}
			else
			{
				results.clear();
			}
			// Fills the fresh list in the order the elements were written.
			data.readTypedList(results, SerializedSearchResult.CREATOR);
	   }
	}
}
