/*
 * Wraps one bundled SQLite database behind a single shared instance. Callers call open() first,
 * because every query and update uses the database field that open() sets, and call close() when
 * done, as ToplistActivity does around its lookups. Verse rows come from the quotes table, while
 * the points and current_quote tables each hold one value that is read and overwritten in place.
 */
package com.fenvidex.sharetheword;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAccess {
    /**
     * Built once in the private constructor; it opens the same database file each time open()
     * runs.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Null until open() runs, so any query before open() fails. close() does not reset it, and a
     * later open() assigns a fresh handle.
     */
    private SQLiteDatabase database;
    private static DatabaseAccess instance;

    /**
     * Private constructor to avoid object creation from outside classes.
     */
    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Return a singleton instance of Database
     */
    public static DatabaseAccess getInstance(Context context){
        // Only the context from the first call is kept; the contexts passed in later calls are
        // ignored.
        if (instance == null){
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Open the database connection.
     */
    public void open(){
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Close the database connection.
     */
    public void close(){
        // Guards the case where close() runs without an earlier open().
        if (database != null){
            this.database.close();
        }
    }

    /**
     * Get a list of verse quotes
     */
    public List<String> getQuotes() {
        List<String> list =  new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM quotes", null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Only the first column of each row is kept.
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Get a verse from a certain translation
     */
    public Verse findVerse(int id, String translation)
    {

        // The id is a Java int, so the query text is always a plain number.
        String query = "Select * FROM quotes WHERE id = " + id;
        Cursor cursor = database.rawQuery(query, null);
        Verse verse = new Verse();
        if (cursor.moveToFirst())
        {
            // Column 0 holds the id and column 1 the title. Translation text starts at column 2,
            // so the setting value n reads column n+1; for example, the default "1" reads column
            // 2.
            verse.setVerseId(Integer.parseInt(cursor.getString(0)));
            verse.setVerseTitle(cursor.getString(1));
            // A translation string that is not an integer throws NumberFormatException here.
            int column = Integer.parseInt(translation);
            verse.setVerseText(cursor.getString(column+1));
        }
        else{
            // Callers get null when no row has this id and must check for it before use.
            verse = null;
        }
        cursor.close();
        return verse;
    }

    /**
     * Get the total count of verses in database
     */
    public long verseCount()
    {
        // Counts every row of quotes, so ids from 1 to this count are treated as valid by
        // ToplistActivity.
        return DatabaseUtils.queryNumEntries(database, "quotes");
    }

    /**
     * Get current number of grace points
     */
    public int getGracePoints()
    {
        String query = "Select points FROM points";
        Cursor cursor = database.rawQuery(query, null);
        // The table is expected to hold at least one row; only the first row is read, and with no
        // rows getInt throws.
        cursor.moveToPosition(0);
        int curpoints = cursor.getInt(cursor.getColumnIndex("points"));
        cursor.close();
        return curpoints;
    }

    /**
     * Get current quote id
     */
    public int getCurrentVerse()
    {
        String query = "Select quote_id FROM current_quote";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToPosition(0);
        // As with points, the value comes from the first row of current_quote.
        int localverse = cursor.getInt(cursor.getColumnIndex("quote_id"));
        cursor.close();
        return localverse;
    }

    /**
     * Update grace points
     */
    public void setGracePoints(long points){
        // No WHERE clause, so every row in points takes the new value.
        String query = "UPDATE points SET points = " + points;
        database.execSQL(query);
    }

    /**
     * Update current verse
     */
    public void setCurrentVerse(int id)
    {
        // Like setGracePoints, this sets quote_id on every row of current_quote.
        String query = "UPDATE current_quote SET quote_id = " + id;
        database.execSQL(query);
    }
}
