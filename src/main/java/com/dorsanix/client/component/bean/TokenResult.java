/*
 * Gson fills the three strings; WxLoginDataModel compares code to spot a phone that has no
 * account.
 */
package com.dorsanix.client.component.bean;

/** The serviceResult of the account requests. */
public class TokenResult {
    private String token;
    private String msg;
    private String code;

    public String getToken() {
        return token;
    }

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
