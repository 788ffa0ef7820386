/*
 * Empties the web_version table through a short-lived writable database that is closed after the
 * delete.
 */
package com.dorsanix.client.component.databases.tabutils;

import android.database.sqlite.SQLiteDatabase;

import com.dorsanix.client.component.databases.DatabaseHelper;

public class WebVersionUtils {
    private static final WebVersionUtils INSTANCE = new WebVersionUtils();

    public static WebVersionUtils getInstance() {
        return INSTANCE;
    }

    public void deleteAll() {
        try (SQLiteDatabase db = new DatabaseHelper().getWritableDatabase()) {
            // A null where clause removes every row.
            db.delete(DatabaseHelper.TABLE_WEB_VERSION, null, null);
        }
    }
}
