package com.fenteza.wash.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenteza.wash.R;

/**
 * Shows the "title" extra in the title bar and loads the "url" extra in a WebView; links open in
 * the same view.
 */
public class WebActivity extends BaseActivity {

    TextView titleText;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        titleText = (TextView) findViewById(R.id.text_title);
        webView = (WebView) findViewById(R.id.web_view);

        titleText.setText(getIntent().getStringExtra("title"));
        // The pages are routes of a script-driven index.html.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public void back(View view) {
        finish();
    }
}
