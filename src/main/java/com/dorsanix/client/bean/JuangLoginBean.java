/*
 * Answer envelope whose serviceResult Gson parses as a TokenResult.
 */
package com.dorsanix.client.bean;

import com.dorsanix.client.component.bean.BaseBean;
import com.dorsanix.client.component.bean.TokenResult;

public class JuangLoginBean extends BaseBean<TokenResult> {
}
