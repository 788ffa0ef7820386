/*
 * Drives the register and reset-password screens with Robolectric against the test server and
 * checks the outcomes each path shows. Registering from the login screen must return result code
 * 20, after which the login screen opens MainActivity with a token the server maps to the new
 * phone. A reset must replace the old password. Local input checks and server refusals must
 * surface as toasts while the screen stays usable. passwordLoginWorks is the shared end check: it
 * runs a password login on a fresh LoginActivity and reports whether that screen finished.
 */
package com.dorsanix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorsanix.client.activity.LoginActivity;
import com.dorsanix.client.activity.RegistActivity;
import com.dorsanix.client.activity.ResetPwdActivity;
import com.dorsanix.client.component.activity.MainActivity;
import com.dorsanix.client.component.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppLauncher;

public class RegistResetTest extends AppTestBase {

    /** Logs in with the password on a new login screen; true when it reaches MainActivity. */
    private boolean passwordLoginWorks(String phone, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, phone);
        click(login, R.id.id_login_setPwd);
        type(login, R.id.password_and_code, password);
        click(login, R.id.id_login_check_btn);
        // Clearing the last toast first stops a toast from an earlier step from ending the wait at
        // once; the wait then ends either on the screen finishing or on a new toast, and only
        // finishing counts as success.
        ShadowToast.reset();
        click(login, R.id.login);
        AppLauncher.idleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing();
    }

    @Test
    public void registerFromLoginHandsTheTokenBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.id_tv_user_zhuce);
        // The register screen is started for a result, so the test takes that pending intent and
        // launches it itself.
        Intent toRegist = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity regist = AppLauncher.start(toRegist);
        String phone = newPhone();
        register(regist, phone);
        AppLauncher.idleUntil(regist::isFinishing);
        assertEquals(20, shadowOf(regist).getResultCode());
        // Robolectric does not route activity results between separately built activities, so the
        // code and intent the register screen set are handed to the login screen by hand.
        shadowOf(login).receiveResult(toRegist, 20, shadowOf(regist).getResultIntent());
        awaitStarted(login, MainActivity.class);
        // The token saved under "token" must be one the server issued for the phone just
        // registered.
        assertEquals(phone, server.phoneOfToken((String) SpUtils.get("token", "")));
        // The register helper is expected to leave "pass123" as the password, so a fresh password
        // login with it must succeed.
        assertTrue(passwordLoginWorks(phone, "pass123"));
    }

    @Test
    public void resetPassword() throws Exception {
        String phone = newPhone();
        // Seeding an account with the LoginActivityTest.MD5_123456 hash makes the phone count as
        // registered, which the reset screen needs before it will send a code.
        server.addAccount(phone, LoginActivityTest.MD5_123456);
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.username_resetpwd, phone);
        click(reset, R.id.sendSms_resetpwd);
        // Awaiting the success toast ensures the server has issued the code before lastCode reads
        // it.
        awaitToast(reset.getString(R.string.page_register_send_verify_success));
        type(reset, R.id.password_resetpwd, "newpass");
        type(reset, R.id.password_resetpwd_again, "newpass");
        // The code is read straight from the server for this phone instead of from an SMS.
        type(reset, R.id.id_phone_code_resetpwd, server.lastCode(phone));
        click(reset, R.id.id_resetpwd_confim);
        awaitToast("密码修改成功");
        assertTrue(reset.isFinishing());
        // Each check uses a fresh login screen: the old password must now be refused and the new
        // one accepted.
        assertFalse(passwordLoginWorks(phone, "123456"));
        assertTrue(passwordLoginWorks(phone, "newpass"));
    }

    @Test
    public void inputChecksStopTheRequests() {
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // No awaiting is used in this test: each toast is read right after its click, so these
        // checks must run on the click itself, before any request. An empty phone is refused
        // first.
        click(regist, R.id.sendSms_regist);
        assertEquals(regist.getString(R.string.page_login_phone_not_null), ShadowToast.getTextOfLatestToast());
        // A ten-digit number plus a password, with no code, trips the code check first on confirm.
        // Once a code is typed, the same number gives phone_number_error. A valid phone then
        // reaches the agreement toast. So the order is code, then phone format, then agreement.
        type(regist, R.id.username_regist, "1380013800");
        type(regist, R.id.password_regist, "pass123");
        click(regist, R.id.id_regist_confim);
        assertEquals(regist.getString(R.string.page_login_code_not_null), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.id_phone_code_regist, "123456");
        click(regist, R.id.id_regist_confim);
        assertEquals(regist.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
        type(regist, R.id.username_regist, newPhone());
        click(regist, R.id.id_regist_confim);
        assertEquals(regist.getString(R.string.login_tips_agree_user_instructions), ShadowToast.getTextOfLatestToast());
        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.username_resetpwd, newPhone());
        type(reset, R.id.password_resetpwd, "a");
        click(reset, R.id.id_resetpwd_confim);
        assertEquals(reset.getString(R.string.page_login_passwd_not_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        String phone = newPhone();
        // The phone already exists, so asking for a register code must be refused by the server.
        server.addAccount(phone, LoginActivityTest.MD5_123456);
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.username_regist, phone);
        click(regist, R.id.sendSms_regist);
        awaitToast("该手机号已注册");
        // After a refusal the send button must be enabled again so the user can retry.
        assertTrue(regist.findViewById(R.id.sendSms_regist).isEnabled());
        type(regist, R.id.username_regist, newPhone());
        type(regist, R.id.password_regist, "pass123");
        // The code typed here was never sent. Clicking id_regist_check_btn gets confirm past the
        // agreement toast seen in the previous test, so the request reaches the server and is
        // refused there.
        type(regist, R.id.id_phone_code_regist, "000000");
        click(regist, R.id.id_regist_check_btn);
        click(regist, R.id.id_regist_confim);
        awaitToast("验证码错误");
        assertTrue(regist.findViewById(R.id.id_regist_confim).isEnabled());

        Activity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        // A phone the server doesn't know is refused when asking for a reset code.
        type(reset, R.id.username_resetpwd, newPhone());
        click(reset, R.id.sendSms_resetpwd);
        awaitToast("该手机号未注册");
        type(reset, R.id.username_resetpwd, phone);
        type(reset, R.id.password_resetpwd, "newpass");
        // The two password fields differ, so confirm must show the mismatch toast and leave the
        // reset screen open.
        type(reset, R.id.password_resetpwd_again, "other");
        type(reset, R.id.id_phone_code_resetpwd, "000000");
        click(reset, R.id.id_resetpwd_confim);
        awaitToast("两次输入的密码不一致");
        assertFalse(reset.isFinishing());
    }
}
