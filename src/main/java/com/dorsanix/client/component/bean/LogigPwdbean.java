/*
 * Answer of the password login, with a TokenResult as serviceResult.
 */
package com.dorsanix.client.component.bean;

public class LogigPwdbean extends BaseBean<TokenResult> {
}
