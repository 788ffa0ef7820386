/*
 * Builds its whole screen from one WebView made in code and loads the intent's address when the
 * activity is created.
 */
package com.dorsanix.client.component.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsanix.client.component.base.BaseActivity;

/** Shows the web page of the "url" extra. */
public class WebViewCryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient, links clicked in the page open in this same WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
