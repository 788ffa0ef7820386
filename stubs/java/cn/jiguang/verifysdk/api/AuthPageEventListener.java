package cn.jiguang.verifysdk.api;

/** Stand-in for the one-click login SDK (a sign-in service, not rebuilt). */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
