package com.callarel.vimi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page of the "webview_url" extra in a WebView, with the optional "webview_title" in
 * the title bar; links open inside the page and the back button closes it.
 */
public class PageWebView extends StatisticsActivity {

    private String url;
    private String title;
    private View backButton;
    private TextView titleText;
    private WebView webView;

    @Override
    public void parseIntent(Intent intent) {
        url = intent.getStringExtra("webview_url");
        title = intent.getStringExtra("webview_title");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.page_webview);
        backButton = findViewById(R.id.page_webview_title_bar_back);
        titleText = (TextView) findViewById(R.id.page_webview_title_bar_info);
        webView = (WebView) findViewById(R.id.page_webview_web);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
