/*
 * Covers WxBandActivity, which binds a WeChat unionid passed as an intent extra to a phone
 * verified by SMS code. It also covers the redirect to registration for an unknown phone, the
 * AppComponent actions that open screens through the CC bus, and the refusal toasts. bind runs the
 * whole happy path. It checks that the screen finished, that the token belongs to the phone, that
 * tagWxLogin is 1 and that the server now holds the unionid. It returns MainActivity's intent
 * flags so a test can compare a first bind with a later one.
 */
package com.dorsanix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.billy.cc.core.component.CC;
import com.dorsanix.client.activity.LoginActivity;
import com.dorsanix.client.activity.RegistActivity;
import com.dorsanix.client.activity.WelcomeActivity;
import com.dorsanix.client.activity.WxBandActivity;
import com.dorsanix.client.component.activity.MainActivity;
import com.dorsanix.client.component.utils.SpUtils;

import org.junit.Test;

import stubserver.AppLauncher;

public class WxBandTest extends AppTestBase {
    private static final int NEW_TASK = Intent.FLAG_ACTIVITY_NEW_TASK;

    private Activity openBand(String unionid, String phone) throws Exception {
        Activity band = AppLauncher.start(new Intent(app, WxBandActivity.class).putExtra("unionid", unionid));
        type(band, R.id.username_resetpwd_band, phone);
        return band;
    }

    /** Binds the unionid to the phone; returns the flags MainActivity was opened with. */
    private int bind(String unionid, String phone) throws Exception {
        Activity band = openBand(unionid, phone);
        click(band, R.id.sendSms_resetpwd_band);
        awaitToast("发送成功");
        type(band, R.id.id_phone_code_resetpwd_band, server.lastCode(phone));
        click(band, R.id.id_resetpwd_confim_btn_band);
        Intent main = awaitStarted(band, MainActivity.class);
        assertTrue(band.isFinishing());
        assertEquals(phone, server.phoneOfToken((String) SpUtils.get("token", "")));
        assertEquals(1, SpUtils.get("tagWxLogin", 0));
        assertEquals(unionid, server.unionidOf(phone));
        return main.getFlags();
    }

    @Test
    public void bindAndRebindWeChat() throws Exception {
        String phone = newPhone();
        server.addAccount(phone, LoginActivityTest.MD5_123456);
        // The first bind opens MainActivity clearing the task, and a second bind of the same phone
        // to another unionid uses CLEAR_TOP instead; both must still update the server's unionid.
        assertEquals(NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, bind("unionA", phone));
        assertEquals(NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, bind("unionB", phone));
    }

    @Test
    public void unknownPhoneRegistersThroughTheComponent() throws Exception {
        String phone = newPhone();
        Activity band = openBand("unionC", phone);
        click(band, R.id.sendSms_resetpwd_band);
        awaitToast("请注册");
        // A phone the server doesn't know leads to RegistActivity with the extra wxband set to 4.
        // After registering, MainActivity must open clearing the task.
        Intent toRegist = awaitStarted(band, RegistActivity.class);
        assertEquals(4, toRegist.getIntExtra("wxband", 0));
        Activity regist = AppLauncher.start(toRegist);
        register(regist, phone);
        Intent main = awaitStarted(regist, MainActivity.class);
        assertEquals(NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals(phone, server.phoneOfToken((String) SpUtils.get("token", "")));
    }

    @Test
    public void componentCallsStartTheirScreens() throws Exception {
        // A running MainActivity serves as the host whose started intents are checked.
        Activity host = AppLauncher.start(new Intent(app, MainActivity.class));
        CC.obtainBuilder("AppComponent").setActionName("showLoginActivity").build().call();
        // CC calls run on the application context, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK, which is the only flag expected here.
        assertEquals(NEW_TASK, awaitStarted(host, LoginActivity.class).getFlags());
        CC.obtainBuilder("AppComponent").setActionName("showWelcomeActivity")
                .addParam("flags", NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).build().call();
        assertEquals(NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, awaitStarted(host, WelcomeActivity.class).getFlags());
        assertTrue(CC.obtainBuilder("AppComponent").setActionName("showMainActivity").build().call().isSuccess());
        assertEquals(NEW_TASK, awaitStarted(host, MainActivity.class).getFlags());
    }

    @Test
    public void refusalsAreShown() throws Exception {
        String phone = newPhone();
        server.addAccount(phone, LoginActivityTest.MD5_123456);
        Activity band = openBand("unionD", phone);
        // A code that was never sent is refused, and the confirm button must be enabled again
        // afterwards.
        type(band, R.id.id_phone_code_resetpwd_band, "000000");
        click(band, R.id.id_resetpwd_confim_btn_band);
        awaitToast("验证码错误");
        assertTrue(band.findViewById(R.id.id_resetpwd_confim_btn_band).isEnabled());
        // With an empty unionid the screen refuses before binding, so the server keeps no unionid
        // for the phone.
        Activity noUnionid = openBand("", phone);
        click(noUnionid, R.id.id_resetpwd_confim_btn_band);
        awaitToast("微信id为空,请重新微信授权");
        assertEquals(null, server.unionidOf(phone));
    }
}
