package com.zalbelor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalbelor.bookactivity.SerializedSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache of the hits of the last in-book searches, so that the search screen shows them
 * again without searching anew. add() collects rows that save() writes.
 */
public class SearchResultCache extends SQLiteOpenHelper
{
    private static final String TABLE = "search_results";

    private final List<ContentValues> pending = new ArrayList<ContentValues>();

    public SearchResultCache(Context c)
    {
        super(c, "search_results.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + TABLE + " (book_id INTEGER, file_type INTEGER, text_blurb TEXT, toc_title TEXT,"
                + " start_location REAL, end_location REAL, start_bookmark TEXT, end_bookmark TEXT, toc_location REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * The stored hits of the book, in the order they were found (never null).
     */
    public Cursor getResults(Long bookId)
    {
        return getReadableDatabase().query(TABLE, null, "book_id = ?", new String[] { String.valueOf(bookId) }, null,
                null, "rowid");
    }

    /**
     * Removes every stored hit, and the rows not yet saved.
     */
    public void clear()
    {
        pending.clear();
        getWritableDatabase().delete(TABLE, null, null);
    }

    /**
     * Collects the hits of a search in book for the next save(); null results add nothing.
     */
    public void add(List<SerializedSearchResult> results, Book book)
    {
        if (results == null)
        {
            return;
        }
        for (SerializedSearchResult r : results)
        {
            ContentValues v = new ContentValues();
            v.put("book_id", book.getId());
            v.put("file_type", book.getFileType());
            v.put("text_blurb", r.textBlurb);
            v.put("toc_title", r.tocTitle);
            v.put("start_location", r.startLocation);
            v.put("end_location", r.endLocation);
            v.put("start_bookmark", r.startBookmark);
            v.put("end_bookmark", r.endBookmark);
            v.put("toc_location", r.tocLocation);
            pending.add(v);
        }
    }

    /**
     * Writes the collected hits in one transaction.
     */
    public void save()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try
        {
            for (ContentValues v : pending)
            {
                db.insert(TABLE, null, v);
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
        pending.clear();
    }
}
