/*
 * Answer of the binding login request, holding a TokenResult.
 */
package com.dorsanix.client.component.bean;

public class WxBandPhoneBean extends BaseBean<TokenResult> {
}
