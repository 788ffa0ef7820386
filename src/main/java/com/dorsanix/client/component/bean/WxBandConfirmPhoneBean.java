/*
 * Answer of the phone confirmation request, holding a TokenResult.
 */
package com.dorsanix.client.component.bean;

public class WxBandConfirmPhoneBean extends BaseBean<TokenResult> {
}
