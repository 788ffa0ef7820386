/*
 * SQLite helper for a two-table database that takes the stored application context, so any class
 * can create one without holding a Context.
 */
package com.dorsanix.client.component.databases;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorsanix.client.component.DorsanixCloudApplication;

/** The app's database: the cached web package zips and the web package versions. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_LOCAL_ZIP = "local_zip";
    public static final String TABLE_WEB_VERSION = "web_version";

    public DatabaseHelper() {
        // DorsanixCloudApplication.onCreate must run first because that is where the context is
        // stored; version 1 is the number that onUpgrade is compared against.
        super(DorsanixCloudApplication.getApplicationsContext(), "dorsanix.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOCAL_ZIP + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_WEB_VERSION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, app_package_name TEXT, version TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version drops both tables and every row in them before they are recreated
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_ZIP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEB_VERSION);
        onCreate(db);
    }
}
