/*
 * Stand-in for the settings app's roster provider (content://com.amigo.settings.RosterProvider/rosters): a table
 * of (packagename, usertype, status) rows kept in an in-memory SQLite database; query, insert and update act on
 * it as given. Used by tests and the example only.
 */
package com.obtatec.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class RosterProvider extends ContentProvider {

    public static final String AUTHORITY = "com.amigo.settings.RosterProvider";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE rosters (_id INTEGER PRIMARY KEY, packagename TEXT, usertype TEXT, status TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("rosters", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("rosters", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("rosters", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("rosters", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/rosters";
    }
}
