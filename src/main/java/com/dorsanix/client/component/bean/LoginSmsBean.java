/*
 * Answer of the registration and password reset requests, holding a TokenResult.
 */
package com.dorsanix.client.component.bean;

public class LoginSmsBean extends BaseBean<TokenResult> {
}
