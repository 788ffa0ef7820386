/*
 * Runs the login screen, which offers four ways in: phone number with SMS code or password,
 * one-click carrier login through the JVerification SDK, WeCom authorization and WeChat
 * authorization. Each path validates input, swaps the form for a progress panel with visiLoading,
 * and hands a JSON body to LoginPhoneModel or YaoFaCaiModel. The models report back through the
 * view-interface methods this activity implements. The success handlers store the token and the
 * current time in SpUtils, restore the form and open MainActivity through setIntent, which also
 * finishes this screen. Sending an SMS code starts a one-second countdown on taskHandler plus the
 * application-wide count timer, and onDestroy releases the SDK handles, the handler's queue and
 * that timer.
 */
package com.dorsanix.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;

import com.leaf.library.StatusBarUtil;
import com.dorsanix.client.R;
import com.dorsanix.client.bean.JuangLoginBean;
import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.MainActivity;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.bean.LogigCodebean;
import com.dorsanix.client.component.bean.LogigPwdbean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.bean.WxLoginBean;
import com.dorsanix.client.component.interfacee.contract.LoginContract;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.NetWorkInfoUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.StringUtils;
import com.dorsanix.client.component.utils.ToastUtils;
import com.dorsanix.client.component.utils.Utils;
import com.dorsanix.client.interfacee.contract.YaoFaCaiContract;
import com.dorsanix.client.model.LoginPhoneModel;
import com.dorsanix.client.model.YaoFaCaiModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWAuthMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login, SMS, WeCom and one-click view contracts, so this one instance serves as
 * the callback target for both models.
 */
public class LoginActivity extends AppCompatActivity implements LoginContract.LoginResponseView, LoginContract.sendSmsCodeView, View.OnClickListener, LoginContract.QyWxLoginResponseView, YaoFaCaiContract.YaoFaCaiLoginView {
    /**
     * Starting value of the resend countdown. With DELAY_MILLIS ticks the button shows 100 down to
     * 1, and on the following tick it is re-enabled, about 101 seconds after the send succeeded.
     */
    private static final int COUNT_VERIFY_CODE = 100;
    /**
     * Message code posted by onSendSuccess; taskHandler starts the countdown when it sees this
     * code.
     */
    private static final int VERIFY_BUTTON_STATE_CHANGE = 0x101;
    private static final String TAG = "LoginActivity";
    /**
     * Interval of each countdown tick, and also the delay before the first tick.
     */
    private static final int DELAY_MILLIS = 1000;

    private EditText usernameEditText;
    /**
     * Holds either the password or the SMS code, depending on isPwdLogin; the login button reads
     * it accordingly.
     */
    private EditText pwdAndCode;
    private TextView sendButton;
    private CheckBox cbBtnAgree;
    private LoginPhoneModel loginPhoneModel;
    /**
     * Used only by the one-click path; it reports to onJgLoginSuccess and onJgLoginFatal.
     */
    private YaoFaCaiModel jiGuangLoginModel;
    /**
     * Created in registerApp and released in onDestroy; QwxLogin uses it without a null check, so
     * registerApp must run first.
     */
    private IWWAPI iwwapi;
    private IWXAPI api;
    /**
     * loginProgress and loginDataPage are shown one at a time; visiLoading and visiData flip them.
     */
    private LinearLayout loginProgress;
    private RelativeLayout loginDataPage;
    private TextView btnForgetPwd;
    private TextView checkPwd;
    /**
     * Starts false, which is SMS-code mode. checkPwd toggles it, and it decides whether the login
     * body carries an MD5 password or a raw code, and which empty-field toast appears.
     */
    private boolean isPwdLogin;
    /**
     * Seconds left on the resend button. It is reset to COUNT_VERIFY_CODE on each successful send
     * and only touched on the main looper.
     */
    private int count_temp ;

    /**
     * Creates and registers the WeCom and WeChat SDK instances. onCreate calls it before any
     * button listener can reach QwxLogin or wxLogin.
     */
    private void registerApp(){
        //1.调用 createWWAPI 创建实例
        iwwapi = WWAPIFactory.createWWAPI(this);
        //2.调用 IWWAPI#registerApp 接口注册
        iwwapi.registerApp("WWAUTH_SCHEME_PLACEHOLDER");

        //1.调用 createWXAPI 创建实例
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        //2.调用 api#registerApp 接口注册
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    //销毁第三方登录
    @Override
    protected void onDestroy() {
        // Teardown runs in this order: unregister both SDKs, drop any pending countdown runnable
        // so it cannot touch views after destroy, then cancel the application's shared count
        // timer.
        super.onDestroy();
        if (iwwapi!=null){
            iwwapi.unregisterApp();
        }
        if (api!=null){
            api.unregisterApp();
        }
        if (taskHandler!=null){
            taskHandler.removeCallbacksAndMessages(null);
        }
        DorsanixCloudApplication.getCountTimer().cancel();
    }

    //企业微信授权登录
    private void QwxLogin(){
        // Sends a WeCom authorization request. The asynchronous reply is sorted by errCode: -1
        // shows the cancel toast, 1 shows the failure toast, and 0 passes the auth code on to the
        // server.
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        // sch 参数为调用方提供的 scheme
        req.sch = "WWAUTH_SCHEME_PLACEHOLDER";
        // appid 为企业号的唯一标识
        req.appId = "WW_APP_ID_PLACEHOLDER";
        req.agentId = "AGENT_ID_PLACEHOLDER";
        req.state = "ExampleCloud";
        // Replies that are not WWAuthMessage.Resp, and errCode values other than -1, 0 and 1, are
        // ignored without any toast.
        iwwapi.sendMessage(req, resp -> {
            if (resp instanceof WWAuthMessage.Resp) {
                WWAuthMessage.Resp response = (WWAuthMessage.Resp) resp;
                if (response.errCode == -1) {
                    ToastUtils.showLongText("登录取消");
                } else if (response.errCode == 1) {
                    ToastUtils.showLongText("登录失败");
                } else if (response.errCode == 0) {
                    // The progress panel is shown before the server call; onQyWxloginSuccess or
                    // onQyWxloginFaile restores the form.
                    visiLoading();
                    getQyWxlogin(response.code);
                }
            }
        });
    }

    //申请授权回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 999 matches the READ_PHONE_STATE request in onCreate. A denial only shows a toast, and
        // every login path stays usable.
        if (requestCode == 999) {
            // An empty result array counts as a denial, the same as a non-granted first entry.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "您拒绝了权限申请", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTransparentForWindow(this);
        //极光一键登录初始化
        JVerificationInterface.init(this, (i, s) -> {
            Log.d("i=======" + i, "s===" + s);
        });
        //申请授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in onRequestPermissionsResult under request code 999.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
        }

        //初始化id
        cbBtnAgree = findViewById(R.id.id_login_check_btn);
        checkPwd = findViewById(R.id.id_login_setPwd);
        pwdAndCode = findViewById(R.id.password_and_code);
        //初始化数据控制器
        loginPhoneModel = new LoginPhoneModel(this, this, this);
        jiGuangLoginModel = new YaoFaCaiModel(this);
        //微信登录前注册
        registerApp();
        //用户名输入框
        usernameEditText = findViewById(R.id.username);
        //登录
        Button loginButton = findViewById(R.id.login);
        //发送验证码
        sendButton = findViewById(R.id.sendSms);
        loginProgress = findViewById(R.id.id_relative_login_progress);
        loginDataPage = findViewById(R.id.id_relative_data);
        TextView registTv = findViewById(R.id.id_tv_user_zhuce);
        btnForgetPwd = findViewById(R.id.id_login_wangjipwd);
        // This button is visible only in password mode; the checkPwd toggle switches it between
        // VISIBLE and GONE.
        btnForgetPwd.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
            startActivity(intent);
        });
        // 注册
        registTv.setOnClickListener(v -> {
            Intent intent = new Intent(LoginActivity.this, RegistActivity.class);
            // Started for result with code 300; onActivityResult takes the token from the
            // registration screen when it returns result code 20.
            startActivityForResult(intent, 300);
        });
        ImageView backBtn = findViewById(R.id.id_login_back);
        backBtn.setOnClickListener(this);
        TextView userxieyi = findViewById(R.id.id_tv_user_xieyi);
        userxieyi.setOnClickListener(this);
        TextView yinsixieyi = findViewById(R.id.id_tv_user_yinsi);
        yinsixieyi.setOnClickListener(this);
        ImageView id_login_qywx_btn = findViewById(R.id.id_login_qywx_btn);
        id_login_qywx_btn.setOnClickListener(this);
        ImageView id_login_userwx_btn = findViewById(R.id.id_login_userwx_btn);
        id_login_userwx_btn.setOnClickListener(this);
        // Switches between password and code mode. The field text is not cleared, so whatever was
        // typed is reused under the new hint. INVISIBLE keeps the send button's layout space while
        // it is hidden.
        checkPwd.setOnClickListener(view -> {
            if (!isPwdLogin) {
                pwdAndCode.setHint(getResources().getString(R.string.login_pwd));
                sendButton.setVisibility(View.INVISIBLE);
                isPwdLogin = true;
                checkPwd.setText("使用验证码登录");
                btnForgetPwd.setVisibility(View.VISIBLE);
            } else {
                pwdAndCode.setHint("验证码");
                sendButton.setVisibility(View.VISIBLE);
                isPwdLogin = false;
                checkPwd.setText("切换成密码登录");
                btnForgetPwd.setVisibility(View.GONE);
            }
        });
        //用户文本输入监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        usernameEditText.addTextChangedListener(textWatcher);
        pwdAndCode.addTextChangedListener(textWatcher);
        //极光一键登录访问UI设置
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder()
                .setNavColor(0xFF0086d0)
                .setNavText("登录")
                .setNavTextColor(0xffffffff)
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setNumberColor(0xFF333333)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xffffffff)
                .setAppPrivacyOne("用户协议", "https://www.vendor.example/html/yinsi/yunfuxieyi.html")
                .setAppPrivacyTwo("隐私政策", "https://www.vendor.example/html/yinsi/yunfu.html")
                .setAppPrivacyColor(0xFF666666, 0xFF0085d0)
                .setSloganTextColor(0x10016814)
                .setNumberSize(25)
                .setPrivacyTextSize(14)
                .setPrivacyCheckboxSize(15)
                .setPrivacyOffsetY(86)
                .setLogBtnHeight(45)
                .build();
        Button jiGuangLoginBtn = findViewById(R.id.login_jiguang);
        jiGuangLoginBtn.setOnClickListener(view -> {
            // A result of -1 takes the else branch, which shows the connect-network prompt; any
            // other value proceeds.
            if (NetWorkInfoUtils.verify(getApplicationContext())!=-1){
                visiLoading();
                try {
                    //在调用极光登录接口前，先设置需要展示的 Activity 的元素和控件。
                    JVerificationInterface.setCustomUIWithConfig(uiConfig);
                    LoginSettings settings = new LoginSettings();
                    // With autoFinish on, the SDK closes its own authorization page. The timeout
                    // is 15 × 1000 = 15000 ms.
                    settings.setAutoFinish(true);//设置是否自动销毁
                    settings.setTimeout(15 * 1000);
                    // An auth-page event with code 1 restores the form; other event codes leave
                    // the progress panel up until the loginAuth callback runs.
                    settings.setAuthPageEventListener(new AuthPageEventListener(){
                        @Override
                        public void onEvent(int i, String s) {
                            if (i ==1){
                                visiData();
                            }
                        }
                    });
                    // On code 6000, content is used as loginToken with loginType "2" and sent to
                    // jiGuangLoginModel, and the progress panel stays up until onJgLoginSuccess or
                    // onJgLoginFatal. Any other code shows a mapped toast, or the raw content for
                    // unmapped codes, and then restores the form.
                    JVerificationInterface.loginAuth(this, settings, (code, content, operator) -> {
                        Log.d("LoginActivity", "code=" + code + " ,operator=" + operator);
                        if (code == 6000){
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("loginToken",content);
                                jsonObject.put("loginType","2");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            jiGuangLoginModel.loginJiGuang(jsonObject.toString());
                        }else {
                            if (code == 6002){
                                Toast.makeText(LoginActivity.this,"您已取消一键登录",Toast.LENGTH_SHORT).show();
                            }else if (code == 2016){
                                Toast.makeText(LoginActivity.this,"当前网络环境不支持认证,请切换网络",Toast.LENGTH_SHORT).show();
                            }else if (code == 2005){
                                Toast.makeText(LoginActivity.this,"已超时请重试",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(LoginActivity.this,content,Toast.LENGTH_SHORT).show();
                            }
                            visiData();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
            }
        });
        //手机验证码登录/密码登录
        loginButton.setOnClickListener(view -> {
            // Hides the keyboard before validation so the toasts and the progress panel are not
            // covered.
            hideSoftKeyboard(LoginActivity.this);
            if (NetWorkInfoUtils.verify(getApplicationContext())!=-1){
                // getStatus shows its own toast on failure, so nothing else is needed when it
                // returns false.
                if (getStatus()){
                    visiLoading();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userName", usernameEditText.getText().toString().trim());
                        if (isPwdLogin) {
                            // Both fields are trimmed. The password goes out as an MD5 hash under
                            // "password", and the code goes out raw under "loginCode". isPwdLogin
                            // is passed along with the body.
                            jsonObject.put("password", HeaderUtils.md5(pwdAndCode.getText().toString().trim()));
                        } else {
                            jsonObject.put("loginCode", pwdAndCode.getText().toString().trim());
                        }
                        loginPhoneModel.login(jsonObject.toString(), isPwdLogin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
            }
        });
        // 发送验证码
        sendButton.setOnClickListener(view -> {
            if (NetWorkInfoUtils.verify(getApplicationContext())!=-1){
                if (getStatusSendPhone()){
                    try {
                        // Disabled at once to block repeat sends. It is re-enabled either by
                        // onSendFaile or when the countdown reaches zero.
                        sendButton.setEnabled(false);
                        sendButton.setTextColor(getResources().getColor(R.color.color_enable_text));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("phone", usernameEditText.getText().toString());
                        loginPhoneModel.sendSms(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
            }
        });
    }

    /**
     * 隐藏键盘
     *
     * @param activity 当前显示的页面
     */
    public void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.
                    getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //企业微信登录
    private void getQyWxlogin(String code) {
        // Builds the WeCom login body: loginType "0", the auth code and the client id. The server
        // reply goes to onQyWxloginSuccess or onQyWxloginFaile.
        if (NetWorkInfoUtils.verify(getApplicationContext())!=-1){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("loginType", "0");
                jsonObject.put("code", code);
                jsonObject.put("appClientId", "ExampleCloud_Client_Android");
                loginPhoneModel.qyLogin(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
        }
    }

    //返回登录状态
    @Override
    public void onloginSuccess(LogigPwdbean data) {
        // A null bean or a null serviceResult returns without storing a token or changing the
        // panels.
        if (data == null) {
            return;
        }
        if (data.getServiceResult() == null) {
            return;
        }
        // Stores the token with the current time in milliseconds, shows the server message, then
        // leaves for MainActivity.
        SpUtils.put("token", data.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        Toast.makeText(getApplicationContext(), data.getServiceResult().getMsg() + "", Toast.LENGTH_SHORT).show();
        visiData();
       setIntent();
    }

    //验证码登录返回状态
    @Override
    public void onloginCodeSuccess(LogigCodebean data) {
        // Same flow as onloginSuccess, but for the SMS-code response bean.
        if (data == null) {
            return;
        }
        if (data.getServiceResult() == null) {
            return;
        }
        SpUtils.put("token", data.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        Toast.makeText(getApplicationContext(), data.getServiceResult().getMsg() + "", Toast.LENGTH_SHORT).show();
        visiData();
        setIntent();
    }

    //返回失败的消息
    @Override
    public void onloginFaile(String msg) {
        // Restores the form so the user can correct the input and try again.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        visiData();
    }

    //可见数据
     final void visiData() {
        loginDataPage.setVisibility(View.VISIBLE);
        loginProgress.setVisibility(View.GONE);
    }

    //显示进度
    private void visiLoading() {
        loginProgress.setVisibility(View.VISIBLE);
        loginDataPage.setVisibility(View.GONE);
    }

    /**
     * Opens MainActivity with the extra "login" set to true. finish() then removes this screen, so
     * pressing back does not return to it.
     */
    private void setIntent(){
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("login", true);
        startActivity(intent);
        finish();
    }

    /**
     * Forces fontScale back to 1.0 whenever it differs. updateConfiguration changes the returned
     * Resources in place, so later lookups see 1.0. For example, with a system scale of 1.3 the
     * first call resets it to 1.0 and later calls skip the branch.
     */
    @Override
    public Resources getResources() {
        //禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        if (resources != null && resources.getConfiguration().fontScale != 1.0f) {
            android.content.res.Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onSendSuccess(SendSmsBean data) {
        // Hands the success to taskHandler, so the countdown starts on the main looper.
        taskHandler.sendEmptyMessage(VERIFY_BUTTON_STATE_CHANGE);
    }

    @Override
    public void onSendFaile(String msg) {
        // Undoes the disable from the send click and restores the primary color, so the user can
        // request again.
        sendButton.setEnabled(true);
        sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Bound to the main looper, so both the message handling and the posted countdown runnables
     * touch views on the UI thread.
     */
    private final Handler taskHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case VERIFY_BUTTON_STATE_CHANGE://获取验证码成功
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_register_send_verify_success), Toast.LENGTH_SHORT).show();
                    // Starts the application-level count timer and records the phone text with the
                    // current time.
                    DorsanixCloudApplication.getCountTimer().start();
                    DorsanixCloudApplication.getCountTimer().storeStartTime(usernameEditText.getText().toString(),System.currentTimeMillis());
                    // Trace: count_temp is 100. The first tick shows 100 and drops to 99, and so
                    // on, until the tick that shows 1 sets it to 0. The next tick re-enables the
                    // button.
                    count_temp = COUNT_VERIFY_CODE;
                    // The runnable re-posts itself every DELAY_MILLIS until count_temp reaches
                    // zero. onDestroy's removeCallbacksAndMessages stops it early.
                    taskHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (count_temp==0){
                                sendButton.setEnabled(true);
                                sendButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                sendButton.setText(getResources().getString(R.string.page_register_verify_button_prompt));
                            }else {
                                sendButton.setText(count_temp+""+getResources().getString(R.string.page_register_verify_button_prompt_count));
                                count_temp--;
                                taskHandler.postDelayed(this, DELAY_MILLIS);
                            }
                        }
                    }, DELAY_MILLIS);
                    break;
                // These codes each show a fixed string resource about request or send limits, or
                // about auto-login failure.
                case 300011:
                    ToastUtils.showText(getResources().getString(R.string.page_forget_error_point_request_more_minute));
                    break;
                case 300012:
                    ToastUtils.showText(getResources().getString(R.string.page_forget_error_point_request_more_hour));
                    break;
                case 4104:
                    ToastUtils.showText( getResources().getString(R.string.page_register_autologin_failure));
                    break;
                case 100185:
                    ToastUtils.showText( getResources().getString(R.string.error_send_sms_count_limit));
                    break;
            }
        }
    };

    //监听按钮点击事件
    @Override
    public void onClick(View v) {
        // Dispatches by view id. Both WeChat-style buttons first require the agreement checkbox.
        // The two agreement links open WebViewCryActivity with the page passed in the "url" extra.
        switch (v.getId()) {
            case R.id.id_login_back:
                finish();
                break;
            case R.id.id_login_qywx_btn:
                if (!cbBtnAgree.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请同意用户服务和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                ToastUtils.showLongText("正在登录");
                QwxLogin();
                break;
            case R.id.id_login_userwx_btn:
                if (!cbBtnAgree.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请同意用户服务和隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the personal WeChat path is debounced by Utils.isFastDoubleClick.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                ToastUtils.showLongText("正在登录");
                wxLogin();

                break;
            case R.id.id_tv_user_xieyi:
                Intent intent = new Intent(LoginActivity.this, WebViewCryActivity.class);
                intent.putExtra("url", "https://www.vendor.example/html/yinsi/yunfuxieyi.html");
                startActivity(intent);
                break;
            case R.id.id_tv_user_yinsi:
                Intent intentyinsi = new Intent(LoginActivity.this, WebViewCryActivity.class);
                intentyinsi.putExtra("url", "https://www.vendor.example/html/yinsi/yunfu.html");
                startActivity(intentyinsi);
                break;
        }
    }

    /**
     * Checks the install through the instance from registerApp. It then creates and registers a
     * second IWXAPI with signature checking on and sends a SendAuth request with scope
     * snsapi_userinfo. No progress panel is shown here.
     */
    public void wxLogin() {
        if (!api.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtils.showLongText("您的设备未安装微信客户端");
        } else {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
            // 将该app注册到微信
            iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            iwxapi.sendReq(req);
        }

    }


    //验证手机号请求时登录按钮
    private boolean getStatus() {
        String phone_number = usernameEditText.getText().toString().trim();
        String password = pwdAndCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_phone_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            if (isPwdLogin) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_passwd_not_null), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_code_not_null), Toast.LENGTH_SHORT).show();
            }

            return false;
        }
        if (!TextUtils.isEmpty(phone_number) && !StringUtils.isMobileNO(phone_number)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!cbBtnAgree.isChecked()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_tips_agree_user_instructions), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //验证手机号请求时验证码按钮
    private boolean getStatusSendPhone() {
        String phone_number = usernameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone_number)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_phone_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.isEmpty(phone_number) && !StringUtils.isMobileNO(phone_number)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //企业微信授权登录返回的数据
    @Override
    public void onQyWxloginSuccess(WxLoginBean data) {
        // Silently returns on a null bean or a null serviceResult. Otherwise it stores the token
        // and time, shows the message and opens the main screen.
        if (data == null) {
            return;
        }
        if (data.getServiceResult() == null) {
            return;
        }
        taskHandler.sendEmptyMessage(10000);
        SpUtils.put("token", data.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        Toast.makeText(getApplicationContext(), data.getServiceResult().getMsg() + "", Toast.LENGTH_SHORT).show();
        visiData();
        setIntent();
    }

    //返回授权失败原因
    @Override
    public void onQyWxloginFaile(String msg) {
        // The "" + msg concatenation turns a null message into the text "null" instead of passing
        // null to the toast.
        visiData();
        Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWXBand(WxLoginBean data) {
        visiData();
        if(data!=null){
            Toast.makeText(this, data.getError(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 300 returning result code 20 with data. The "tokenr" extra becomes
        // the stored token, and then the main screen opens.
        if (requestCode == 300 && resultCode == 20) {
            if (data != null) {
                SpUtils.put("token", data.getStringExtra("tokenr"));
                SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
                setIntent();
            }
        }
    }

    @Override
    public void onJgLoginSuccess(JuangLoginBean data) {
        if (data == null) {
            return;
        }
        if (data.getServiceResult() == null) {
            return;
        }
        SpUtils.put("token", data.getServiceResult().getToken());
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        visiData();
        setIntent();
    }

    @Override
    public void onJgLoginFatal(String message) {
        visiData();
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
