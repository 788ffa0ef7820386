package com.dorsanix.client.component.databases.tabutils;

import com.dorsanix.client.component.databases.DatabaseHelper;

public class WebVersionUtils {
    private static final WebVersionUtils INSTANCE = new WebVersionUtils();

    public static WebVersionUtils getInstance() {
        return INSTANCE;
    }

    public void deleteAll() {
        DatabaseHelper.getInstance().getWritableDatabase().delete(DatabaseHelper.TABLE_WEB_VERSION, null, null);
    }
}
