/*
 * Single web page screen: onCreate inflates the layout and loads the URL passed in the
 * "web_view_url" extra into the WebView, with the view's default settings.
 */
package com.jz11.myapplication.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.jz11.client.R;

/**
 * Shows the web page named by the "web_view_url" extra (a banner's H5 page).
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("web_view_url"));
    }
}
