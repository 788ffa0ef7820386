package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the one-click login SDK (a sign-in service, not rebuilt). It answers from this
 * device: with a line number the login token carries that number (code 6000), without one the
 * network is taken as unsupported (code 2016).
 */
public class JVerificationInterface {
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        String number = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            // without READ_PHONE_STATE the number can't be read
        }
        final String line = number;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(line)) {
                listener.onResult(2016, "network not supported", "");
            } else {
                String token = "jv_" + Base64.encodeToString(line.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                listener.onResult(6000, token, "CM");
            }
            if (settings.autoFinish && settings.authPageEventListener != null) {
                settings.authPageEventListener.onEvent(1, "auth page closed");
            }
        });
    }
}
