/*
 * Holds mutable static endpoint addresses and an app id shared by all callers.
 */
package com.dorsanix.client.httpservice;

public class UrlHelper {
    public static String SERVICE_URL = "https://api-gateway.example";
    public static String SERVICE_LOG_URL = "https://oplog.example/log/sendAppErrorLog";
    public static int sdkImAppId = 0;
}
