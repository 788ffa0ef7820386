package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import java.io.File;

public class Utils {
    private static final long DOUBLE_CLICK_MILLIS = 800;
    private static long lastClickTime;

    /** True when called again within 800 ms of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_MILLIS;
        lastClickTime = now;
        return fast;
    }

    /** Whole hours from start to end. */
    public static int differHours(long startMillis, long endMillis) {
        return (int) ((endMillis - startMillis) / (60 * 60 * 1000L));
    }

    /** The intent that installs the APK at this path. */
    public static Intent getInstallApkIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
