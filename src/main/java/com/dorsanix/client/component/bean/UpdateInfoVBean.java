/*
 * Answer of the package info report, with a TokenResult as serviceResult.
 */
package com.dorsanix.client.component.bean;

public class UpdateInfoVBean extends BaseBean<TokenResult> {
}
