/*
 * Reads the local_zip table through a new DatabaseHelper on each call and returns the rows as
 * LocalZipEntity objects.
 */
package com.dorsanix.client.component.databases.tabutils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorsanix.client.component.databases.DatabaseHelper;
import com.dorsanix.client.component.databases.bean.LocalZipEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalZipUtils {
    private static final LocalZipUtils INSTANCE = new LocalZipUtils();

    public static LocalZipUtils getInstance() {
        return INSTANCE;
    }

    /** Every row of local_zip. */
    public List<LocalZipEntity> queryAllDevices() {
        List<LocalZipEntity> list = new ArrayList<>();
        // Try-with-resources closes the cursor and then the database even when reading fails;
        // sorting by id returns rows in insertion order.
        try (SQLiteDatabase db = new DatabaseHelper().getReadableDatabase();
             Cursor cursor = db.query(DatabaseHelper.TABLE_LOCAL_ZIP, new String[]{"path", "json"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Index 0 is path and 1 is json because of the projection order; an empty table
                // gives an empty list.
                list.add(new LocalZipEntity(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
