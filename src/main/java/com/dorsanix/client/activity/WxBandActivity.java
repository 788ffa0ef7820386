/*
 * Binds the WeChat unionid passed in the intent to a phone number using an SMS code. The user asks
 * for a code, which starts a 100-step countdown on the send button, and then confirms. Confirming
 * sends the code, phone and unionid through model.loginToken. A reply code of "0011" triggers a
 * second confirmPhone request; any other reply, or a successful confirm, saves the token and login
 * time and opens the main screen through a CC component call. The send and confirm buttons are
 * disabled while their requests are pending and re-enabled by the callbacks.
 */
package com.dorsanix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.billy.cc.core.component.CC;
import com.leaf.library.StatusBarUtil;
import com.dorsanix.client.R;
import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.bean.WxBandConfirmPhoneBean;
import com.dorsanix.client.component.bean.WxBandPhoneBean;
import com.dorsanix.client.component.bean.WxBandSendSmsBean;
import com.dorsanix.client.component.interfacee.contract.WxLoginDataContract;
import com.dorsanix.client.component.model.WxLoginDataModel;
import com.dorsanix.client.component.utils.NetWorkInfoUtils;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.component.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WxBandActivity extends AppCompatActivity implements WxLoginDataContract.ConfimDataView, WxLoginDataContract.LoginDataView,WxLoginDataContract.SendSmsDataView {


    private EditText editPhone,editCode;
    private ImageView back;
    /**
     * Taken from the intent; confirm refuses to send anything while it is empty.
     */
    private String unionid;
    private TextView sendText;
    private WxLoginDataModel model;
    private Button confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_band);
        StatusBarUtil.setTransparentForWindow(this);
        unionid = getIntent().getStringExtra("unionid");
        // This activity serves as all three callback views, so SMS, login and confirm results
        // arrive through the methods below.
        model = new WxLoginDataModel(this,this,this);
        back = findViewById(R.id.id_resetpwd_back_band);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editPhone = findViewById(R.id.username_resetpwd_band);
        sendText = findViewById(R.id.sendSms_resetpwd_band);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of -1 counts as offline: only a toast appears and no request is sent.
                if(NetWorkInfoUtils.verify(getApplicationContext())!=-1) {
                    // Disabled at once so repeated taps send only one SMS request. onSendFailed
                    // and the 'please register' answer re-enable it, while a successful send keeps it
                    // disabled for the countdown.
                    sendText.setEnabled(false);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("phone",editPhone.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    model.sendSmsData(jo.toString());
                }else{
                    ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
                }
            }
        });
        editCode = findViewById(R.id.id_phone_code_resetpwd_band);
        confirm = findViewById(R.id.id_resetpwd_confim_btn_band);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetWorkInfoUtils.verify(getApplicationContext())!=-1) {
                    if(TextUtils.isEmpty(unionid)){
                        Toast.makeText(WxBandActivity.this,"微信id为空,请重新微信授权",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Re-enabled by onLoginResponseSuccess or onLogResponseFailed, so only one
                    // login request is pending at a time.
                    confirm.setEnabled(false);
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("smsCode",editCode.getText().toString().trim());
                        jo.put("phone",editPhone.getText().toString().trim());
                        jo.put("unionid",unionid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    model.loginToken(jo.toString());
                }else{
                    ToastUtils.showText(getResources().getString(R.string.page_login_connect_wifi));
                }
            }
        });

    }

    private static final int VERIFY_BUTTON_STATE_CHANGE = 0X0104;
    /**
     * Countdown length in ticks; each tick is DELAY_MILLIS apart.
     */
    private static final int COUNT_VERIFY_CODE = 100;
    private int count_temp;
    private static final int DELAY_MILLIS = 1000;
    /**
     * Runs on the main looper because the countdown updates sendText directly.
     */
    private Handler taskHander = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == VERIFY_BUTTON_STATE_CHANGE) {
                // The app-wide timer records the start time under the entered phone number.
                DorsanixCloudApplication.getCountTimer().start();
                DorsanixCloudApplication.getCountTimer().storeStartTime(editPhone.getText().toString(), System.currentTimeMillis());
                count_temp = COUNT_VERIFY_CODE;
                // The runnable reposts itself each second. It shows 100, 99, … 1 and then restores
                // the button when count_temp reaches 0, about 101 seconds after the send.
                taskHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count_temp == 0) {
                            sendText.setEnabled(true);
                            sendText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            sendText.setText(getResources().getString(R.string.page_register_verify_button_prompt));
                        } else {
                            //倒计时显示剩余秒数
                            sendText.setText(count_temp + getResources().getString(R.string.page_register_verify_button_prompt_count));
                            count_temp--;
                            taskHander.postDelayed(this, DELAY_MILLIS);
                        }
                    }
                }, DELAY_MILLIS);
            }
        }
    };

    @Override
    public void onSendSuccess(WxBandSendSmsBean sendSmsBean) {
        Toast.makeText(this,"发送成功",Toast.LENGTH_SHORT).show();
        // Kept disabled and greyed while the countdown runs.
        sendText.setEnabled(false);
        sendText.setTextColor(getResources().getColor(R.color.color_enable_text));
        taskHander.sendEmptyMessage(VERIFY_BUTTON_STATE_CHANGE);
    }

    @Override
    public void onSendSuccessOther(WxBandSendSmsBean sendSmsBean) {
        // Re-enabled because this answer starts no countdown and instead opens registration.
        sendText.setEnabled(true);
        Toast.makeText(this,"请注册",Toast.LENGTH_SHORT).show();
        CC.obtainBuilder("AppComponent")
                .setActionName("showRegistActivity")
                .build()
                .call();
    }

    @Override
    public void onSendFailed(String error) {
        sendText.setEnabled(true);
        Toast.makeText(this,""+error,Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onLoginResponseSuccess(WxBandPhoneBean loginTokenBean) {
        confirm.setEnabled(true);
        // "0011" triggers a second request with confirmStatus 1 and the same code, phone and
        // unionid; any other code is treated as a finished login.
        if(loginTokenBean.getServiceResult().getCode().equals("0011")){
            JSONObject jo = new JSONObject();
            try {
                jo.put("confirmStatus",1);
                jo.put("smsCode",editCode.getText().toString().trim());
                jo.put("phone",editPhone.getText().toString().trim());
                // With an empty unionid, the method returns before confirmPhone, so nothing is
                // sent.
                if(TextUtils.isEmpty(unionid)){
                    Toast.makeText(this,"unionid",Toast.LENGTH_SHORT).show();
                    return;
                }
                jo.put("unionid",unionid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.confirmPhone(jo.toString());
        }else{
            Log.d("confim","onQyWxloginSuccess code="+loginTokenBean.getServiceResult().getCode());
            SpUtils.put("tagWxLogin",1);
            // Stored as a string; WelcomeActivity.checkData parses it to decide whether cached
            // packages are unpacked on the next launch.
            SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
            taskHander.sendEmptyMessage(10000);
            // A non-empty saved token makes WelcomeActivity open the main screen instead of the
            // login screen on the next start.
            SpUtils.put("token",loginTokenBean.getServiceResult().getToken());
            Toast.makeText(getApplicationContext(),""+loginTokenBean.getServiceResult().getMsg(),Toast.LENGTH_SHORT).show();
            // NEW_TASK with CLEAR_TASK clears the back stack; the confirm path below uses
            // CLEAR_TOP instead.
            CC.obtainBuilder("AppComponent")
                    .setActionName("showMainActivity")
                    .addParam("flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .build()
                    .call();
            finish();
        }

    }

    @Override
    public void onLogResponseFailed(String error) {
        confirm.setEnabled(true);
        Toast.makeText(this,""+error,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConfimSuccess(WxBandConfirmPhoneBean loginTokenBean) {
        SpUtils.put("tagWxLogin",1);
        SpUtils.put("curTimeMillis", String.valueOf(System.currentTimeMillis()));
        taskHander.sendEmptyMessage(10000);
        SpUtils.put("token",loginTokenBean.getServiceResult().getToken());
        Toast.makeText(getApplicationContext(),""+loginTokenBean.getServiceResult().getMsg(),Toast.LENGTH_SHORT).show();
        CC.obtainBuilder("AppComponent")
                .setActionName("showMainActivity")
                .addParam("flags", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .build()
                .call();
        finish();
    }

    @Override
    public void onConfimFailed(String error) {
        // The confirm button is not touched here; onLoginResponseSuccess has already re-enabled
        // it.
        Toast.makeText(this,""+error,Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the self-posting countdown runnable so it stops updating views after the
        // activity is destroyed.
        if(taskHander!=null){
            taskHander.removeCallbacksAndMessages(null);
        }
    }
}
