/*
 * Answer of the binding SMS request, with a TokenResult serviceResult.
 */
package com.dorsanix.client.component.bean;

public class WxBandSendSmsBean extends BaseBean<TokenResult> {
}
