/*
 * Drives the real login screen in Robolectric against the shared backend and checks each sign-in
 * path: SMS code, password, one-click phone number, WeWork, and the handoff to WeChat. Further
 * tests cover the links to other screens, the input checks that stop a request before it is sent,
 * and refusals from the server and from the sign-in services. Phone numbers come from newPhone, so
 * accounts never collide.
 */
package com.dorsanix.client;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorsanix.client.activity.LoginActivity;
import com.dorsanix.client.activity.RegistActivity;
import com.dorsanix.client.activity.ResetPwdActivity;
import com.dorsanix.client.component.activity.MainActivity;
import com.dorsanix.client.component.utils.SpUtils;
import com.tencent.wework.api.WWAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.AppLauncher;

public class LoginActivityTest extends AppTestBase {
    /**
     * This value is stored as the account's password on the server. passwordLogin signs in with
     * 123456, while serverRefusalsAreShown is refused with 654321.
     */
    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private LoginActivity login;

    @Before
    public void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void signOutOfWeWork() {
        // The signed-in member is static state in the WeWork API, so it must be cleared or the
        // next test would start signed in.
        WWAPIFactory.setSignedInMember(null);
    }

    private void assertLoggedIn(String phone) throws InterruptedException {
        assertTrue(awaitStarted(login, MainActivity.class).getBooleanExtra("login", false));
        // SpUtils.get with a String default works only if token and curTimeMillis were saved as
        // strings; a stored Long would throw ClassCastException.
        assertEquals(phone, server.phoneOfToken((String) SpUtils.get("token", "")));
        assertFalse(((String) SpUtils.get("curTimeMillis", "")).isEmpty());
        assertTrue(login.isFinishing());
    }

    private void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        String phone = newPhone();
        type(login, R.id.username, phone);
        click(login, R.id.sendSms);
        awaitToast(login.getString(R.string.page_register_send_verify_success));
        // The expected 100 holds only after exactly one second of looper time since the send;
        // idling a different amount would change the number shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView send = login.findViewById(R.id.sendSms);
        assertEquals("100" + login.getString(R.string.page_register_verify_button_prompt_count), send.getText().toString());
        assertFalse(send.isEnabled());
        type(login, R.id.password_and_code, server.lastCode(phone));
        // id_login_check_btn ticks the agreement, and without it login is refused, as
        // inputChecksStopTheRequests shows.
        click(login, R.id.id_login_check_btn);
        click(login, R.id.login);
        assertLoggedIn(phone);
    }

    @Test
    public void passwordLogin() throws Exception {
        String phone = newPhone();
        server.addAccount(phone, MD5_123456);
        type(login, R.id.username, phone);
        // Switches to password mode, which hides the send-code button; the screen starts in code
        // mode.
        click(login, R.id.id_login_setPwd);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.sendSms).getVisibility());
        type(login, R.id.password_and_code, "123456");
        click(login, R.id.id_login_check_btn);
        click(login, R.id.login);
        assertLoggedIn(phone);
    }

    @Test
    public void oneClickLogin() throws Exception {
        String phone = newPhone();
        // The one-click path needs the phone-state permission and a line number.
        // signInServicesRefusalsAreShown runs without them and gets a refusal.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone);
        click(login, R.id.login_jiguang);
        assertLoggedIn(phone);
    }

    @Test
    public void weWorkLogin() throws Exception {
        String phone = newPhone();
        install("com.tencent.wework");
        WWAPIFactory.setSignedInMember("member" + phone);
        server.bindWeWork("member" + phone, phone);
        click(login, R.id.id_login_check_btn);
        click(login, R.id.id_login_qywx_btn);
        assertLoggedIn(phone);
    }

    @Test
    public void weChatLoginHandsTheRequestToWeChat() throws Exception {
        click(login, R.id.id_login_check_btn);
        click(login, R.id.id_login_userwx_btn);
        assertToast("您的设备未安装微信客户端");
        install("com.tencent.mm");
        // One second passes before the same button is tapped again, which is longer than the 800
        // ms window of Utils.isFastDoubleClick.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(login, R.id.id_login_userwx_btn);
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("scope"));
    }

    @Test
    public void linksOpenTheAgreementRegisterAndResetScreens() throws Exception {
        click(login, R.id.id_tv_user_yinsi);
        Intent page = shadowOf(login).getNextStartedActivity();
        // The started screen is launched separately so the test can read the URL that its first
        // content child, a WebView, loaded.
        View content = AppLauncher.start(page).findViewById(android.R.id.content);
        WebView web = (WebView) ((ViewGroup) content).getChildAt(0);
        assertEquals("https://www.vendor.example/html/yinsi/yunfu.html", shadowOf(web).getLastLoadedUrl());
        click(login, R.id.id_tv_user_zhuce);
        // The register screen is started for a result, so it appears only in the for-result queue.
        Intent regist = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegistActivity.class.getName(), regist.getComponent().getClassName());
        click(login, R.id.id_login_wangjipwd);
        assertEquals(ResetPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inputChecksStopTheRequests() {
        click(login, R.id.sendSms);
        assertToast(login.getString(R.string.page_login_phone_not_null));
        // 12345678901 starts with 12, a prefix that the 13 to 19 mobile pattern does not allow.
        type(login, R.id.username, "12345678901");
        click(login, R.id.sendSms);
        assertToast(login.getString(R.string.phone_number_error));
        // The code check runs before the phone check: with a bad phone and no code, the code toast
        // is the one shown.
        click(login, R.id.login);
        assertToast(login.getString(R.string.page_login_code_not_null));
        type(login, R.id.password_and_code, "123456");
        click(login, R.id.login);
        assertToast(login.getString(R.string.phone_number_error));
        type(login, R.id.username, newPhone());
        click(login, R.id.login);
        assertToast(login.getString(R.string.login_tips_agree_user_instructions));
        click(login, R.id.id_login_qywx_btn);
        assertToast("请同意用户服务和隐私政策");
        // With the active network cleared, the same unticked login now gives the network toast, so
        // the network check comes before the agreement check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(login, R.id.login);
        assertToast(login.getString(R.string.page_login_connect_wifi));
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_relative_data).getVisibility());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        String phone = newPhone();
        server.addAccount(phone, MD5_123456);
        type(login, R.id.username, phone);
        // 000000 was never sent to this phone, so the server refuses it as a code.
        type(login, R.id.password_and_code, "000000");
        click(login, R.id.id_login_check_btn);
        click(login, R.id.login);
        awaitToast("验证码错误");
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_relative_data).getVisibility());
        click(login, R.id.id_login_setPwd);
        type(login, R.id.password_and_code, "654321");
        click(login, R.id.login);
        awaitToast("账号或密码错误");
        assertTrue(server.hasAccount(phone) && !login.isFinishing());
    }

    @Test
    public void signInServicesRefusalsAreShown() throws Exception {
        click(login, R.id.login_jiguang);
        awaitToast("当前网络环境不支持认证,请切换网络");
        click(login, R.id.id_login_check_btn);
        click(login, R.id.id_login_qywx_btn);
        // While WeWork is not installed the result is a failure; once it is installed with no
        // signed-in member, the result is a cancellation.
        awaitToast("登录失败");
        install("com.tencent.wework");
        click(login, R.id.id_login_qywx_btn);
        awaitToast("登录取消");
        WWAPIFactory.setSignedInMember("unbound" + newPhone());
        click(login, R.id.id_login_qywx_btn);
        // This member was never bound with server.bindWeWork, so the refusal is the unbound case
        // and not a general failure.
        awaitToast("该企业微信账号未绑定,请先绑定手机号");
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_relative_data).getVisibility());
    }
}
