/*
 * Computes an MD5 digest of a string as hex text, and reads the installed app's version name and
 * version code from the package manager. Each method is static and independent of the others. When
 * the package cannot be found, the version lookups fall back to an empty name or to code 0.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorsanix.client.component.DorsanixCloudApplication;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HeaderUtils {
    /** MD5 of the text as 32 lowercase hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) treats the digest as a positive number and %032x restores any
            // leading zeros, so a digest whose first byte is 0x0a still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's versionName. */
    public static String getAppVersion() {
        Context context = DorsanixCloudApplication.getApplicationsContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Unlike getAppVersion, this takes its context from the caller instead of from the
     * application.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
