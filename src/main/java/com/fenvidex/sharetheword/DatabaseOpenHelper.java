/*
 * Names the bundled SQLite database and its version; SQLiteAssetHelper copies the file from the
 * app's assets the first time it is opened.
 */
package com.fenvidex.sharetheword;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "share_the_word.db";

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
}
