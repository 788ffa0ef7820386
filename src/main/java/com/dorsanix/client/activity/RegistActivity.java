/*
 * Runs the phone sign-up screen: the user enters a phone number, password and SMS code, asks for
 * the code, and submits the form through RegistModel. Both click listeners in onCreate build a
 * small JSON string and hand it to the model. The model's answers come back through the four
 * contract callbacks, which re-enable the controls and either start the resend countdown or finish
 * the screen. taskHander and count_temp drive a one-second countdown on the send control, and
 * onDestroy clears that handler so no tick runs after the screen is gone.
 */
package com.dorsanix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.leaf.library.StatusBarUtil;
import com.dorsanix.client.R;
import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.MainActivity;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.base.BaseActivity;
import com.dorsanix.client.component.bean.LoginSmsBean;
import com.dorsanix.client.component.bean.SendSmsBean;
import com.dorsanix.client.component.interfacee.contract.LoginContract;
import com.dorsanix.client.component.utils.HeaderUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.StringUtils;
import com.dorsanix.client.model.RegistModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements LoginContract.RegistSendSmsCodeView, LoginContract.RegistResponseView {
    private static final String TAG = RegistActivity.class.getSimpleName();
    /**
     * Message code that starts the resend countdown in taskHander; (1 << 8) + 1 evaluates to 257.
     */
    private static final int VERIFY_BUTTON_STATE_CHANGE = (0x0001 << 8) + 1;

    private static final int DELAY_MILLIS = 1000;//延时回调时间

    /**
     * Number of visible countdown ticks. With DELAY_MILLIS at 1000 the send control shows 100 down
     * to 1, then is restored on a 101st tick, about 101 seconds after a successful send.
     */
    private static final int COUNT_VERIFY_CODE    = 100;
    private EditText edPhone;
    private EditText edPwd;
    private EditText edCode;
    private TextView sendText;
    private Button   btnConfim;
    private ImageView btnBack;

    private CheckBox cbBtnAgree;
    /**
     * Read from the launching intent, defaulting to 0; onRegistloginSuccess treats the value 4
     * differently from every other value.
     */
    private int wxband;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        StatusBarUtil.setTransparentForWindow(this);

        // A missing extra yields 0, so a caller that passes nothing takes the setResult branch on
        // success.
        wxband = getIntent().getIntExtra("wxband", 0);

        // The two text links open WebViewCryActivity, each with its own fixed page address passed
        // under the "url" extra.
        TextView webTextView = findViewById(R.id.id_tv_user_xieyi_regist);
        webTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistActivity.this, WebViewCryActivity.class);
                intent.putExtra("url", "https://www.app-host.example/html/yinsi/yunfuxieyi.html");
                startActivity(intent);
            }
        });

        TextView yinsiTextView = findViewById(R.id.id_tv_user_yinsi_regist);
        yinsiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistActivity.this, WebViewCryActivity.class);
                intent.putExtra("url", "https://www.app-host.example/html/yinsi/yunfu.html");
                startActivity(intent);
            }
        });
        edPhone = findViewById(R.id.username_regist);
        edPwd = findViewById(R.id.password_regist);
        edCode = findViewById(R.id.id_phone_code_regist);
        sendText = findViewById(R.id.sendSms_regist);
        btnBack = findViewById(R.id.id_regist_back);
        cbBtnAgree = findViewById(R.id.id_regist_check_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistActivity.this.finish();
            }
        });

        // One model instance is captured by both click listeners below; its results reach this
        // activity only through the contract callbacks.
        final RegistModel mRegistModel = new RegistModel(this, this);

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edPhone.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_phone_not_null), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Format check through StringUtils.isMobileNO; an empty number has already
                // returned above with its own message.
                if (!TextUtils.isEmpty(phoneNumber) && !StringUtils.isMobileNO(phoneNumber)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The control is disabled before the request so repeated taps cannot send twice
                // while waiting; it is enabled again only by the catch below, by
                // onRegistSendFaile, or by the end of the countdown.
                try {
                    sendText.setEnabled(false);
                    JSONObject object = new JSONObject();
                    object.put("phone", phoneNumber);
                    mRegistModel.sendSmsRegist(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendText.setEnabled(true);
                }
            }
        });
        btnConfim = findViewById(R.id.id_regist_confim);
        btnConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getStatus shows its own toast on failure, so nothing else happens here when it
                // returns false.
                if (getStatus()) {
                    // Disabled until onRegistloginSuccess or onRegistloginFaile runs, or the JSON
                    // build throws, so one tap sends one request.
                    btnConfim.setEnabled(false);
                    String userName = edPhone.getText().toString();
                    String pwd = edPwd.getText().toString();
                    String code = edCode.getText().toString();
                    try {
                        JSONObject object = new JSONObject();
                        object.put("phone", userName.trim());
                        // The password is sent as the HeaderUtils.md5 result of the trimmed text,
                        // not as typed.
                        object.put("password", HeaderUtils.md5(pwd.trim()));
                        object.put("smsCode", code.trim());
                        mRegistModel.loginRegist(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        btnConfim.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Validates the form in a fixed order (phone present, password present, code present, phone
     * format, agreement checked) and stops at the first failure, so the user sees only one message
     * per tap.
     */
    private boolean getStatus() {
        String userName = edPhone.getText().toString().trim();
        String pwd = edPwd.getText().toString().trim();
        String code = edCode.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_phone_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_passwd_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.page_login_code_not_null), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.isEmpty(userName) && !StringUtils.isMobileNO(userName)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_number_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!cbBtnAgree.isChecked()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_tips_agree_user_instructions), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Remaining countdown ticks, written by taskHander and read and decremented by its runnable on
     * the main thread.
     */
    private int count_temp;

    @Override
    public void onRegistSendSuccess(SendSmsBean sendSmsBean) {
        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        sendText.setEnabled(false);
        sendText.setTextColor(getResources().getColor(R.color.color_enable_text));
        // The countdown starts only after the server confirms the send; before this the control
        // was already disabled by the click listener.
        taskHander.sendEmptyMessage(VERIFY_BUTTON_STATE_CHANGE);
    }

    @Override
    public void onRegistSendFaile(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        sendText.setEnabled(true);
        sendText.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onRegistloginSuccess(LoginSmsBean loginSmsBean) {
        // Re-enabled first, so the early returns for a null bean or null service result still
        // leave the button usable.
        btnConfim.setEnabled(true);
        if (loginSmsBean == null) {
            return;
        }

        if (loginSmsBean.getServiceResult() == null) {
            return;
        }

        // Value 4 stores the token through SpUtils and opens MainActivity with NEW_TASK and
        // CLEAR_TASK, so back does not return to this screen; any other value hands the token back
        // to the caller.
        if (wxband == 4) {
            SpUtils.put("token", loginSmsBean.getServiceResult().getToken());
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
            finish();
        } else {
            Intent data = new Intent();
            data.putExtra("tokenr", loginSmsBean.getServiceResult().getToken());
            // Result code 20 with the token under the "tokenr" extra is what the calling activity
            // receives in its result callback.
            setResult(20, data);
            finish();
        }
        // Shown after finish(); the toast uses this activity as context but still appears as the
        // screen closes.
        Toast.makeText(this, getResources().getString(R.string.data_tip_login_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegistloginFaile(String errorMsg) {
        btnConfim.setEnabled(true);
        Toast.makeText(this, errorMsg + "", Toast.LENGTH_SHORT).show();
    }


    /**
     * Bound to the main looper, so both handleMessage and the posted runnable run on the UI thread
     * and may touch the views directly.
     */
    private final Handler taskHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFY_BUTTON_STATE_CHANGE) {
                // The application-wide count timer is started and given the phone text and the
                // current time, so that state outlives this activity.
                DorsanixCloudApplication.getCountTimer().start();
                DorsanixCloudApplication.getCountTimer().storeStartTime(edPhone.getText().toString(), System.currentTimeMillis());
                // Resetting here means each successful send restarts the countdown at 100.
                count_temp = COUNT_VERIFY_CODE;
                Runnable task = new Runnable() {
                    public void run() {
                        // Worked trace: the first run, 1 s after the message, shows 100 and leaves
                        // 99; the run at 100 s shows 1 and leaves 0; the run at 101 s lands here
                        // and restores the control.
                        if (count_temp == 0) {
                            sendText.setEnabled(true);
                            sendText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            sendText.setText(getResources().getString(R.string.page_register_verify_button_prompt));
                            return;
                        }
                        sendText.setText(count_temp + getResources().getString(R.string.page_register_verify_button_prompt_count));
                        count_temp--;
                        // The runnable reposts itself, so only one tick is ever pending per
                        // countdown.
                        taskHander.postDelayed(this, DELAY_MILLIS);
                    }
                };
                taskHander.postDelayed(task, DELAY_MILLIS);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and runnable, which stops the countdown from
        // updating views after the activity is destroyed.
        if (taskHander != null) {
            taskHander.removeCallbacksAndMessages(null);
        }
    }
}
