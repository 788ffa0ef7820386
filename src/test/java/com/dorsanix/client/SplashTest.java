/*
 * Launches the app through its splash screen against the test server and checks where startup
 * leads and what work it does along the way. Without a token it leads to the login screen; with
 * one it opens MainActivity. A newer release is offered in an update dialog, downloaded once into
 * the downloads folder and installed with an ACTION_VIEW intent. Zip packages listed in the
 * local-zip table are unpacked under files/App and reported to the server, unless the saved login
 * time is too old. On first run, old packages, web versions and cache are cleared, but only once.
 * The tests share the server, SpUtils, the DatabaseHelper database and the files folder, so
 * withdrawRelease runs after each test.
 */
package com.dorsanix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.dorsanix.client.activity.LoginActivity;
import com.dorsanix.client.activity.WelcomeActivity;
import com.dorsanix.client.component.activity.MainActivity;
import com.dorsanix.client.component.databases.DatabaseHelper;
import com.dorsanix.client.component.utils.FileUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.view.AppUpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.AppLauncher;

public class SplashTest extends AppTestBase {
    /**
     * Package description for pkgA at version 2.0 with its software and version ids; one test
     * swaps the package name to make a second package.
     */
    private static final String PACKAGE_A = "{\"software_id\":\"s1\",\"version_id\":\"v2\",\"app_package_name\":\"pkgA\",\"version\":\"2.0\"}";

    @After
    public void withdrawRelease() {
        // Replaces any release a test published with an empty one, so the next test's splash
        // offers no update.
        server.publishRelease(0, "", new byte[0]);
    }

    private void insert(String table, String column, String value, String column2, String value2) {
        ContentValues row = new ContentValues();
        row.put(column, value);
        row.put(column2, value2);
        // Each insert opens its own writable database and closes it at once, so the app's own
        // DatabaseHelper sees committed rows when it starts.
        try (SQLiteDatabase db = new DatabaseHelper().getWritableDatabase()) {
            db.insert(table, null, row);
        }
    }

    private File file(String path) {
        return new File(app.getFilesDir(), path);
    }

    @Test
    public void startShowsLoginWithoutToken() throws Exception {
        Activity screen = AppLauncher.launch(server);
        assertTrue(screen instanceof LoginActivity);
        assertTrue(AppLauncher.describe(screen).contains("本机号码一键登录"));
        AppLauncher.idleUntil(() -> "127.0.0.1".equals(SpUtils.get("netIp", "")));
    }

    @Test
    public void storedTokenOpensMain() throws Exception {
        SpUtils.put("token", server.signIn(newPhone()));
        assertTrue(AppLauncher.launch(server) instanceof MainActivity);
    }

    @Test
    public void relaunchedSplashOpensNothingAfterItIsGone() throws Exception {
        // A splash created with FLAG_ACTIVITY_BROUGHT_TO_FRONT and destroyed at once must not open
        // anything later. A normal splash meanwhile goes to LoginActivity. After a further second
        // of idling, no other start may be queued, which catches any delayed navigation left
        // behind by the destroyed splash.
        Intent relaunch = new Intent(app, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Robolectric.buildActivity(WelcomeActivity.class, relaunch).create().destroy();
        awaitStarted(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), LoginActivity.class);
        long settled = System.currentTimeMillis() + 1000;
        AppLauncher.idleUntil(() -> System.currentTimeMillis() > settled);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent awaitInstall(Activity splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each started intent that is not ACTION_VIEW is taken and dropped. The one-element array
        // carries the match out, since the lambda cannot assign a local variable.
        AppLauncher.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(next[0].getAction()));
        return next[0];
    }

    @Test
    public void newerReleaseIsDownloadedOnceAndInstalled() throws Exception {
        // The published build is "apk " repeated 5000 times, which is 20000 bytes of UTF-8.
        server.publishRelease(2, "1.1.0", "apk ".repeat(5000).getBytes(StandardCharsets.UTF_8));
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppLauncher.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first click only asks for WRITE_EXTERNAL_STORAGE. Once it is granted, a second click
        // starts the download.
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(android.R.id.button1).performClick();
        Intent install = awaitInstall(splash);
        // The download is named after the release version, here 1.1.0.apk, in the app's external
        // downloads folder.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "1.1.0.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Matching the server's MD5 shows the whole file arrived before the install intent was
        // sent.
        assertEquals(server.releaseMd5(), FileUtils.getFileMD5(apk));
        assertFalse(dialog.isShowing());

        // A second splash offers the same release again. Clicking install must open the existing
        // file at once without downloading it again, so its modification time is unchanged. That
        // dialog also stays showing, with no newer dialog on top.
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppLauncher.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog second = ShadowDialog.getLatestDialog();
        long downloaded = apk.lastModified();
        second.findViewById(android.R.id.button1).performClick();
        assertEquals(apk.getAbsolutePath(), shadowOf(again).getNextStartedActivity().getData().getPath());
        assertTrue(second.isShowing() && ShadowDialog.getLatestDialog() == second);
        assertEquals(downloaded, apk.lastModified());
    }

    private void zip(File zip) throws Exception {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive holds one file, www/index.html, which must come out under the package's
            // version folder.
            out.putNextEntry(new ZipEntry("www/index.html"));
            out.write("<h1>A</h1>".getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void cachedPackagesAreUnpackedAndReported() throws Exception {
        String phone = newPhone();
        SpUtils.put("token", server.signIn(phone));
        // A login time of now counts as fresh, so startup goes on to handle the cached packages.
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        // Both package tests set deleteDatabase to true. The first-run test leaves it unset and
        // expects the App folder and web-version table to be wiped.
        SpUtils.put("deleteDatabase", true);
        File zip = file("zips/a.zip");
        zip(zip);
        file("App/pkgA/1.0").mkdirs();
        // Three rows are used. The first points at a zip that does not exist and names pkgB. The
        // second points at the real zip but has empty json. The third is the valid pkgA 2.0. Only
        // the third may lead to files and to the report, and the old pkgA/1.0 folder must be gone.
        insert(DatabaseHelper.TABLE_LOCAL_ZIP, "path", file("zips/missing.zip").getPath(), "json", PACKAGE_A.replace("pkgA", "pkgB"));
        insert(DatabaseHelper.TABLE_LOCAL_ZIP, "path", zip.getPath(), "json", "");
        insert(DatabaseHelper.TABLE_LOCAL_ZIP, "path", zip.getPath(), "json", PACKAGE_A);
        assertTrue(AppLauncher.launch(server) instanceof MainActivity);
        AppLauncher.idleUntil(() -> file("App/pkgA/2.0/package.json").exists() && !file("App/pkgA/1.0").exists()
                && server.reportedPackages(phone) != null && !"".equals(SpUtils.get("acceleratedLink", "")));
        // The report holds one entry with just the software and version ids, so the rows with an
        // empty or missing source add nothing.
        assertEquals("[{\"software_id\":\"s1\",\"version_id\":\"v2\"}]", server.reportedPackages(phone));
        assertEquals("<h1>A</h1>", new String(Files.readAllBytes(file("App/pkgA/2.0/www/index.html").toPath()), StandardCharsets.UTF_8));
        assertFalse(file("App/pkgB").exists());
    }

    @Test
    public void expiredLoginSkipsThePackages() throws Exception {
        String phone = newPhone();
        SpUtils.put("token", server.signIn(phone));
        // The login time is set 361 hours back, which is 1,299,600,000 ms. The test expects that
        // age to count as expired, so no package is unpacked or reported.
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis() - 361 * 3600_000L));
        SpUtils.put("deleteDatabase", true);
        zip(file("zips/a.zip"));
        insert(DatabaseHelper.TABLE_LOCAL_ZIP, "path", file("zips/a.zip").getPath(), "json", PACKAGE_A);
        assertTrue(AppLauncher.launch(server) instanceof MainActivity);
        // Two seconds of main-looper time are run before checking that nothing happened, since
        // there is no event to wait for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(file("App/pkgA").exists());
        assertNull(server.reportedPackages(phone));
    }

    @Test
    public void firstRunClearsPackagesAndCopiesAssetsOnce() throws Exception {
        file("App/pkgA/1.0").mkdirs();
        insert(DatabaseHelper.TABLE_WEB_VERSION, "app_package_name", "pkgA", "version", "1.0");
        File cached = new File(app.getCacheDir(), "stale.zip");
        Files.write(cached.toPath(), new byte[]{1});
        AppLauncher.launch(server);
        // The "1.0.0" flag in SpUtils marks that first-run work is done; the test waits on it
        // before checking the clearing.
        AppLauncher.idleUntil(() -> (boolean) SpUtils.get("1.0.0", false));
        assertFalse(file("App").exists() || cached.exists());
        try (SQLiteDatabase db = new DatabaseHelper().getReadableDatabase()) {
            assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_WEB_VERSION));
        }
        // The same folder and cache file are recreated before a second launch, and this time they
        // must survive, because the flag is already set.
        file("App/pkgA/1.0").mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        AppLauncher.launch(server);
        assertTrue(file("App/pkgA/1.0").exists() && cached.exists());
    }
}
