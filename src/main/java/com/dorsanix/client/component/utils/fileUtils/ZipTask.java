/*
 * Extracts every entry of a zip file under an output folder on a background thread. Only when
 * extraction ends without an IOException does it hand the package bean to a Handler.
 * doInBackground writes the files and returns a Boolean, which AsyncTask passes to onPostExecute
 * on the main thread. The handler's owner tells this message apart by MSG_UNZIPPED.
 */
package com.dorsanix.client.component.utils.fileUtils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorsanix.client.component.bean.PlistPackageBean;
import com.dorsanix.client.component.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unzips a cached web package into its folder, then sends message 10002 with "packageBean". */
public class ZipTask extends AsyncTask<Void, Void, Boolean> {
    public static final int MSG_UNZIPPED = 10002;
    private final String zipPath;
    private final String outPath;
    private final PlistPackageBean packageBean;
    private final Handler handler;

    public ZipTask(String zipPath, String outPath, PlistPackageBean packageBean, Handler handler) {
        this.zipPath = zipPath;
        this.outPath = outPath;
        this.packageBean = packageBean;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File outDir = new File(outPath);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are resolved against outDir, so an entry named a/b.html is written
                // to outPath/a/b.html.
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A zip need not contain directory entries, so each file's parent folders are
                // created before it is written.
                target.getParentFile().mkdirs();
                // Only the output for this entry is closed here; the zip stream stays open for the
                // next getNextEntry.
                try (OutputStream out = new FileOutputStream(target)) {
                    FileUtils.copy(zip, out);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("ZipTask", "unzip of " + zipPath + " failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean unzipped) {
        if (!unzipped) {
            return;
        }
        Message message = handler.obtainMessage(MSG_UNZIPPED);
        Bundle bundle = new Bundle();
        bundle.putParcelable("packageBean", packageBean);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
