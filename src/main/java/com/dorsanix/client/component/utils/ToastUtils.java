/*
 * Shows a short or a long toast through the application context, so callers need no activity, but
 * they must call from a thread that has a Looper.
 */
package com.dorsanix.client.component.utils;

import android.widget.Toast;

import com.dorsanix.client.component.DorsanixCloudApplication;

public class ToastUtils {
    public static void showText(String text) {
        Toast.makeText(DorsanixCloudApplication.getApplicationsContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongText(String text) {
        Toast.makeText(DorsanixCloudApplication.getApplicationsContext(), text, Toast.LENGTH_LONG).show();
    }
}
