package com.tencent.wework.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

/**
 * Stand-in for the WeWork SDK (a sign-in service, not rebuilt). WeWork counts as installed when
 * its package is; an auth request is answered with the member signed in on this device (set by
 * setSignedInMember): errCode 0 and a code that names the member, -1 when nobody is signed in
 * (the user backs out), 1 when WeWork is not installed or the app is not registered.
 */
public class WWAPIFactory {
    static final String WEWORK_PACKAGE = "com.tencent.wework";
    private static volatile String signedInMember;

    public static void setSignedInMember(String member) {
        signedInMember = member;
    }

    public static IWWAPI createWWAPI(Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String s) {
                schema = s;
                return true;
            }

            @Override
            public void unregisterApp() {
                schema = null;
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                if (!(message instanceof WWAuthMessage.Req)) {
                    return false;
                }
                WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.state = ((WWAuthMessage.Req) message).state;
                String member = signedInMember;
                if (schema == null || !installed()) {
                    resp.errCode = 1;
                } else if (member == null) {
                    resp.errCode = -1;
                } else {
                    resp.code = "ww_" + member;
                }
                new Handler(Looper.getMainLooper()).post(() -> handler.handleResp(resp));
                return true;
            }

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
