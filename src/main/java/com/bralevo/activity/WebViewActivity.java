/*
 * Full-screen WebView that loads the url extra; startBrowser opens it with that extra set.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends BaseActivity {
    public static void startBrowser(Context context, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The WebView is the only content view, which is why tests read it as the first content
        // child.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
