/*
 * Helpers for the web package files kept under the app's files directory: deleting trees, copying
 * bundled assets out, hashing files and keeping one version folder per package. packageDir is the
 * only place that defines the folder layout, and saveDataToFile and deleteOldFile both build on
 * it, so changing packageDir moves both.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.bean.PlistPackageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteDirWihtFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because a folder must be empty before delete can succeed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirWihtFile(child);
            }
        }
        file.delete();
    }

    /** Copies the assets under assetPath, folders included, into the folder destPath. */
    public static void copyFilesFassets(Context context, String assetPath, String destPath) {
        AssetManager assets = context.getAssets();
        try {
            // list gives a folder's entry names and an empty array for a file, which is how the
            // two branches tell them apart.
            String[] names = assets.list(assetPath);
            if (names != null && names.length > 0) {
                new File(destPath).mkdirs();
                for (String name : names) {
                    // Each recursive call catches its own IOException, so a failed file is logged
                    // and the loop carries on with the next name.
                    copyFilesFassets(context, assetPath + "/" + name, destPath + "/" + name);
                }
            } else {
                try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(destPath)) {
                    copy(in, out);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "copy of assets/" + assetPath + " failed", e);
        }
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** MD5 of the file as 32 lowercase hex digits; "" when it can't be read. */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Signum 1 keeps the number positive, and %032x puts back the leading zeros that
            // BigInteger drops: a digest starting with byte 0x0a would otherwise print as 31
            // digits beginning with a.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read errors and a missing algorithm give the same "" as a missing file, so callers
            // cannot tell them apart.
            return "";
        }
    }

    /** The folder a package's version unpacks to: files/App/<app_package_name>/<version>. */
    public static File packageDir(Context context, PlistPackageBean bean) {
        return new File(context.getFilesDir(), "App/" + bean.getApp_package_name() + "/" + bean.getVersion());
    }

    /** Keeps the package's JSON beside its unpacked files, as package.json. */
    public static void saveDataToFile(PlistPackageBean bean, String json) {
        File dir = packageDir(DorsanixCloudApplication.getApplicationsContext(), bean);
        // mkdirs creates the whole folder chain first; an existing package.json is overwritten.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "package.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "saving " + dir + "/package.json failed", e);
        }
    }

    /** Deletes the folders of the package's other versions. */
    public static void deleteOldFile(Context context, PlistPackageBean bean) {
        File current = packageDir(context, bean);
        // The parent is files/App/<app_package_name>; listFiles gives null when it does not exist
        // yet, and then there is nothing to delete.
        File[] versions = current.getParentFile().listFiles();
        if (versions == null) {
            return;
        }
        for (File version : versions) {
            // Only folders are removed, and the one named like the current version stays: with
            // folders 1, 2 and 3 and version 3, folders 1 and 2 are deleted, and plain files lying
            // directly in the parent are kept.
            if (version.isDirectory() && !version.getName().equals(current.getName())) {
                deleteDirWihtFile(version);
            }
        }
    }
}
