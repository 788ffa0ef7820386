/*
 * Sends two requests outside Retrofit on its own OkHttp client and keeps one field of each answer
 * in SpUtils; one request blocks the caller and the other runs asynchronously. Both answers go
 * through keep, which stores the field only when opFlag is true and otherwise logs the server's
 * error.
 */
package com.dorsanix.client.component.http.utils;

import android.util.Log;

import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.client.httpservice.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Plain requests whose answers are kept in SpUtils: the device's net IP and the accelerated link. */
public class OkHttpUtil {
    private static final String TAG = "OkHttpUtil";
    private static final OkHttpUtil INSTANCE = new OkHttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtil getInstance() {
        return INSTANCE;
    }

    /** Asks on the calling thread, which must not be the main one; keeps the answer as "netIp". */
    public void getNetIp() {
        Request request = new Request.Builder().url(UrlHelper.SERVICE_URL + "/uaapi/client/netIp").build();
        // Try-with-resources closes the response whether keep succeeds or throws.
        try (Response response = client.newCall(request).execute()) {
            keep(response, "ip", "netIp");
        } catch (IOException | JSONException e) {
            Log.e(TAG, "getNetIp failed", e);
        }
    }

    /** Asks in the background; keeps the answer as "acceleratedLink". */
    public void getAcceleratedLink(String token) {
        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(UrlHelper.SERVICE_URL + "/uaapi/client/acceleratedLink")
                .post(RequestBody.create(MediaType.parse(""), body.toString())).build();
        // enqueue returns at once; the callback runs on an OkHttp worker thread, not the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "getAcceleratedLink failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing through try-with-resources releases the connection even when parsing
                // throws.
                try (Response r = response) {
                    keep(r, "link", "acceleratedLink");
                } catch (JSONException e) {
                    Log.e(TAG, "getAcceleratedLink answer unreadable", e);
                }
            }
        });
    }

    private static void keep(Response response, String field, String key) throws IOException, JSONException {
        // Reads the whole body into memory once; the HTTP status is not checked, so any body is
        // parsed as JSON, and text that is not JSON throws JSONException.
        JSONObject answer = new JSONObject(response.body().string());
        if (answer.optBoolean("opFlag")) {
            // A missing serviceResult or field also throws JSONException, which leaves the stored
            // value untouched.
            SpUtils.put(key, answer.getJSONObject("serviceResult").getString(field));
        } else {
            Log.w(TAG, key + " refused: " + answer.optString("error"));
        }
    }
}
