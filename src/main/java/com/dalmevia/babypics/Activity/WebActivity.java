/*
 * Loads a bundled HTML page into a WebView once in onCreate and leaves the screen when the back
 * button is tapped.
 */
package com.dalmevia.babypics.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalmevia.babypics.R;

/**
 * The app's page, shipped in assets.
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/about.html");
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
