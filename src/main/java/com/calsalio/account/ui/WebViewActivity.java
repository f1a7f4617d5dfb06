/*
 * Hosts a web page whose title and URL come from intent extras. onCreate finds the views, then
 * loadPageFromIntent creates the WebView through WebViewManager and adds it to the container. It
 * installs a CircleWebViewClient and a title listener, and loads the URL after passing it through
 * appendAppFlag. Back presses walk the WebView history before closing. finish always sets
 * RESULT_OK for callers that used startForResult.
 */
package com.calsalio.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calsalio.account.manager.CircleWebViewClient;
import com.calsalio.account.manager.WebViewManager;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.resource.widget.CommonTopBar;

/**
 * WebView中转Activity
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebViewManager webViewManager;
    private WebView webView;
    private CircleWebViewClient webViewClient;

    /**
     * startForResult passes REQUEST_CODE, so the calling activity can match this screen's result.
     */
    public static final int REQUEST_CODE = 0X01;
    public static final int REQUEST_CODE_OTHER = 0X02;
    public static final String FAQ_URL = ComUrls.SERVER_URL + "mobile/faq/questions.html";
    public static final String ABOUT_URL = ComUrls.SERVER_URL + "home-online/app/about.html?from=singlemessage&isappinstalled=1";

    CommonTopBar topBar;
    View leftClickView;
    FrameLayout container;
    ProgressBar progressBar;

    private String url;
    /**
     * Starts as the title extra and is replaced by each title the page reports, with "AppHome"
     * used when that title is empty.
     */
    String title;
    private Intent intent;

    /**
     * 启动WebView界面
     *
     * @param context Context
     * @param url     url
     * @param title   title
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 启动WebView界面
     *
     * @param context Context
     * @param url     url
     * @param ResId   标题资源的Id
     */
    public static void startWithTitleResource(Context context, int ResId, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The title is resolved from the resource here, so the activity still receives a plain
        // string under the same "title" key.
        intent.putExtra("title", context.getResources().getString(ResId));
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        leftClickView = findViewById(R.id.left_click);
        container = (FrameLayout) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.activity_webview_progress);

        topBar.setUpNavigateMode();

        loadPageFromIntent();
    }

    /**
     * 解析Intent内容，获取相应的数据
     */
    public void loadPageFromIntent() {
        intent = getIntent();

        // initWebView must run first because webView and webViewManager are dereferenced right
        // after. webViewClient must exist before loading because appendAppFlag is called on it.
        initWebView();
        webViewClient = new CircleWebViewClient(this);
        webView.requestFocus();
        webView.setWebViewClient(webViewClient);
        webViewManager.setOnReceivedTitleListener(new WebViewManager.OnReceivedTitleListener() {
            @Override
            public void onTitleReceived(WebView view, String title) {
                //如果加载的页面没有title则显示默认标题
                if (TextUtils.isEmpty(title)) {
                    WebViewActivity.this.title = "AppHome";
                } else {
                    WebViewActivity.this.title = title;
                }
                if (topBar != null) {
                    topBar.setTitle(WebViewActivity.this.title);
                }
            }
        });

        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");

            // The extra title shows at once; the listener above replaces it when the page reports
            // its own title.
            topBar.setTitle(title);
            String loadUrl = webViewClient.appendAppFlag(url);
            webViewManager.loadUrl(loadUrl);
        }
    }

    private void initWebView() {
        webViewManager = new WebViewManager();
        webView = webViewManager.getWebView(mContext, progressBar);
        if (webView != null) {
            container.addView(webView);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this listener closes the screen through the overridden finish.
        finish();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * For example, after following two links, two back presses step back through history and a
     * third closes the screen.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The back press and onClick both end here, so a caller of startForResult gets RESULT_OK
     * however the page was left.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
