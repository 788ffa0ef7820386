/*
 * Answer of the smsLogin request, with a TokenResult as serviceResult.
 */
package com.dorsanix.client.component.bean;

public class LogigCodebean extends BaseBean<TokenResult> {
}
