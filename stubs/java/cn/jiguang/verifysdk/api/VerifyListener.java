package cn.jiguang.verifysdk.api;

/** Stand-in for the one-click login SDK (a sign-in service, not rebuilt). */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
