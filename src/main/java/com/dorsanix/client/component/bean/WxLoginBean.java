/*
 * Answer of the qyLogin request, with a TokenResult serviceResult.
 */
package com.dorsanix.client.component.bean;

public class WxLoginBean extends BaseBean<TokenResult> {
}
