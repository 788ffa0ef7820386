/*
 * Downloads an update APK with OkHttp on a plain thread that starts when the dialog is created.
 * Progress is reported through a main-looper Handler that updates a percentage label and a bar. On
 * success the dialog dismisses itself and starts the system install intent. On an IOException it
 * deletes the partial file, dismisses itself and shows a failure toast.
 */
package com.dorsanix.client.component.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsanix.client.component.bean.AppClientUpdateBean;
import com.dorsanix.client.component.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the release's APK into the external DOWNLOADS folder as <current_version>.apk,
 * showing the progress, then starts its install.
 */
public class AppUpdateProgressDialog extends Dialog {
    private final AppClientUpdateBean.Release release;
    /**
     * All view work is posted here because download runs off the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView percentText;

    public AppUpdateProgressDialog(Context context, AppClientUpdateBean bean) {
        super(context);
        setCancelable(false);
        release = bean.getServiceResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        percentText = new TextView(getContext());
        percentText.setText("正在下载 0%");
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(percentText);
        layout.addView(progressBar);
        setContentView(layout);
        // With current_version 2.1.0 the file is 2.1.0.apk in the app's external Downloads folder,
        // so a second download of the same version overwrites it.
        File apk = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), release.getCurrent_version() + ".apk");
        // The views exist by this point, so the progress posts from the thread can update them.
        new Thread(() -> download(apk)).start();
    }

    private void download(File apk) {
        Request request = new Request.Builder().url(release.getDownload_url()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A non-2xx status goes through the same catch block as a network error.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            apk.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // contentLength is -1 when the size is unknown, which leaves the bar at 0%.
                    // With total 2,000,000 and done 500,000 the value is 25. The product is kept
                    // in long, so large files do not overflow.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // There is one post per read of up to 8192 bytes, and each post captures its
                    // own final percent.
                    main.post(() -> showProgress(percent));
                }
            }
            // This runs after both streams have closed, so the installer sees the complete file.
            main.post(() -> {
                showProgress(100);
                dismiss();
                getContext().startActivity(Utils.getInstallApkIntent(getContext(), apk.getAbsolutePath()));
            });
        } catch (IOException e) {
            // Removes the partial download so that a later attempt starts from an empty file.
            apk.delete();
            main.post(() -> {
                dismiss();
                Toast.makeText(getContext(), "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            });
        }
    }

    private void showProgress(int percent) {
        progressBar.setProgress(percent);
        percentText.setText("正在下载 " + percent + "%");
    }
}
