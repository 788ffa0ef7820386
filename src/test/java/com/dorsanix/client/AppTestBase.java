/*
 * Gives every Robolectric test the same shared backend, and points the app's service URLs at it
 * before each test. It also provides helpers that type into and click views, wait for toasts or
 * started screens, hand out unique phone numbers, and mark packages as installed.
 */
package com.dorsanix.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.dorsanix.client.httpservice.UrlHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppLauncher;
import stubserver.BackendServer;

/** The app against one backend stand-in per test JVM, as the start joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final BackendServer server = BackendServer.shared();
    /**
     * The counter is static, so numbers stay unique across all test classes in the JVM that share
     * the server.
     */
    private static int nextPhone;
    protected Application app;

    @Before
    public void useBackend() {
        UrlHelper.SERVICE_URL = server.url();
        UrlHelper.SERVICE_LOG_URL = server.url() + "/log/sendAppErrorLog";
        app = RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        // %04d pads the counter: call 0 gives 13900000000 and call 12 gives 13900000012. Numbers
        // stay 11 digits for the first 10000 calls.
        return String.format("1390000%04d", nextPhone++);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Fills in the register screen with the code the server sent, and confirms. */
    protected static void register(Activity regist, String phone) throws InterruptedException {
        type(regist, R.id.username_regist, phone);
        click(regist, R.id.sendSms_regist);
        // Waiting for the success toast means the server has issued the code before lastCode reads
        // it.
        awaitToast("发送成功");
        type(regist, R.id.password_regist, "pass123");
        type(regist, R.id.id_phone_code_regist, server.lastCode(phone));
        click(regist, R.id.id_regist_check_btn);
        click(regist, R.id.id_regist_confim);
    }

    protected static void awaitToast(String text) throws InterruptedException {
        // Only the most recent toast is compared, so a newer toast covering the wanted one keeps
        // the wait going.
        AppLauncher.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The intent with which this activity starts the screen, once it has; others are passed over. */
    protected static Intent awaitStarted(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // consumed and no later check can see them. The array lets the lambda hand out the last
        // one.
        AppLauncher.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Lets the app's package-manager lookups find this package name.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
