/*
 * Shows a web page in the shared browser base screen using the layout_web_browser layout; initView
 * binds its WebView into the inherited webView field and passes it to initWebView, while the other
 * hooks only run the base behaviour.
 */
package com.calsalio.cbeauty.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseWebBrowserActivity;

/**
 * Description：使用者浏览页面
 */
public class UsersBrowseActivity extends BaseWebBrowserActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_browser);
    }

    @Override
    protected void initView() {
        super.initView();
        webView = (WebView) findView(R.id.webbrowser);
        initWebView(webView);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
    }

}
