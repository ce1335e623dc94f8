/*
 * Shows a web page inside the app. The caller passes a "title" extra, which is shown in the
 * header, and a "webUrl" extra, which is loaded into the WebView with JavaScript enabled. The back
 * icon closes the screen.
 */
package com.solrolia.zhaopai;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 网页（忍者理财、找拍活动）
 */
@ContentView(R.layout.activity_about_renzhe)
public class AboutRenZheActivity extends ZhaoPaiActivity {

    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.web_view)
    private WebView mWebView;

    @OnClick(R.id.back_iv)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mTitleTv.setText(getIntent().getStringExtra("title"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
