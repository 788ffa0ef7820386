package com.dorsanix.client.component;

import android.app.Application;
import android.content.Context;
import android.os.CountDownTimer;

import com.billy.cc.core.component.CC;
import com.dorsanix.client.component.utils.SpUtils;

public class DorsanixCloudApplication extends Application {
    private static Context context;
    private static CountTimer countTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        CC.init(this);
        CC.registerComponent(new AppComponent());
    }

    public static Context getApplicationsContext() {
        return context;
    }

    /** The one SMS countdown that every screen shares: 100 s, a tick a second. */
    public static CountTimer getCountTimer() {
        if (countTimer == null) {
            countTimer = new CountTimer();
        }
        return countTimer;
    }

    public static class CountTimer extends CountDownTimer {
        CountTimer() {
            super(100 * 1000, 1000);
        }

        /** Keeps when the code was last sent to this phone. */
        public void storeStartTime(String phone, long millis) {
            SpUtils.put("smsStartTime_" + phone, millis);
        }

        // The screens show the countdown on their own buttons.
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }
}
