/*
 * Gives BaseBean with TokenResult as its type argument its own name, adding no members.
 */
package com.dorsanix.client.component.bean;

public class SendSmsBean extends BaseBean<TokenResult> {
}
