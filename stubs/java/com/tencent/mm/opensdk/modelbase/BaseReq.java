package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** Stand-in for the WeChat open SDK (a sign-in service, not rebuilt). */
public abstract class BaseReq {
    public String transaction;

    public abstract void toBundle(Bundle bundle);
}
