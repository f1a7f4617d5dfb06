package com.calsalio.cbeauty.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.AppUtil;
import com.calsalio.cbeauty.common.util.StringUtil;

public abstract class BaseWebBrowserActivity extends BaseCbueatyActivity {
    /**
     * Keys shared by the launch helpers and by initView and initListener, which read the Intent
     * back; URL_EXTRA is also the query parameter name that openUrl writes.
     */
    protected static final String URL_EXTRA = "url";
    protected static final String TITLE_EXTRA = "title";
    protected static final String AUTO_TITLE_EXTRA = "auto_title";

    /**
     * When true, the chrome client set in initData copies each received page title into pageTitle
     * and the title bar; initView overwrites this value from the Intent and defaults it to true.
     */
    boolean autoTitle = true;
    /**
     * Optional listener that receives the page callbacks forwarded by the client installed in
     * initData, plus a synthetic onReceivedError with code -1 when initListener cannot load a URL.
     */
    WebViewClient delegateClient;
    /**
     * Null until initWebView2 runs; onResume, onPause, initData and initListener throw a
     * RuntimeException while it is still null.
     */
    public WebView webView;
    public String pageTitle;

    @Override
    protected void onResume() {
        super.onResume();
        if (webView == null) {
            throw new RuntimeException(" WebView object is null,plase invoke initWebView() !!!!");
        }

        // Resumes the WebView work that onPause suspends, so the two calls stay paired with the
        // activity lifecycle.
        webView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView == null) {
            throw new RuntimeException(" WebView object is not null,plase invoke initWebView() !!!!");
        }
        webView.onPause();

    }

    public void setAutoTitle(boolean autoTitle) {
        this.autoTitle = autoTitle;
    }

    /**
     * Does not replace the WebView's own client; it only records a delegate, so the client from
     * initData keeps handling cbeauty: and tel: links and forwards the other callbacks.
     */
    public void setWebViewClient(WebViewClient client) { setDelegateClient(client); }

    /**
     * initWebView and setContentLayout both just delegate to initWebView2.
     */
    public void initWebView(WebView webView) { initWebView2(webView); }

    public void setContentLayout(WebView webView) { initWebView2(webView); }

    public void setDelegateClient(WebViewClient delegateClient) {
        this.delegateClient = delegateClient;
    }

    public static void openUrl(Context context, String url) {

        // Uri.encode keeps the target URL a single query parameter, so an inner a&b=c is not split
        // at the ampersand, and initListener reads it back decoded with getQueryParameter; the
        // ACTION_VIEW intent goes to whatever activity the system resolves for that URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("cbeauty://cbeauty_browser?url=" + Uri.encode(url))));

    }

    /**
     * 用url启动浏览，title自动根据页面的显示
     *
     * @param act 类对象
     * @param url web url
     */
    public static void launchWithUrl(Context context, Class<? extends BaseWebBrowserActivity> act, String url) {
        Intent intent = new Intent(context, act);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(AUTO_TITLE_EXTRA, true);
        context.startActivity(intent);
    }

    /**
     * 用url启动浏览，title自定义
     *
     * @param act 类对象
     * @param url web url
     */
    public static void launchWithTitle(Context context, Class<? extends BaseWebBrowserActivity> act, String title, String url) {
        Intent intent = new Intent(context, act);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(TITLE_EXTRA, title);
        // With false, initView shows the supplied title and the chrome client no longer overwrites
        // it with page titles.
        intent.putExtra(AUTO_TITLE_EXTRA, false);
        context.startActivity(intent);
    }


    /**
     * 如果网页缩放的时候影响体验，可以在此调节
     *
     * @param webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView2(WebView webView) {
        if (webView == null) {
            throw new RuntimeException(" WebView object is not null,plase invoke initWebView() !!!!");
        }
        this.webView = webView;
        // Below API 19, images start disabled and are switched on in onPageFinished, so text
        // appears before images load; from API 19 on, they load at once.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            this.webView.getSettings().setLoadsImagesAutomatically(false);
        }

        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSaveFormData(true);
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);//可以读取文件缓存(manifest生效)

        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setVerticalScrollbarOverlay(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setHorizontalScrollbarOverlay(false);

        // These later calls decide the final zoom state, so zooming and the built-in zoom buttons
        // end up disabled.
        this.webView.getSettings().setSupportZoom(false);//设置是否支持缩放
        this.webView.getSettings().setBuiltInZoomControls(false);//设置缩放的时候是否显示缩放按钮


        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        //启用缓存
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//cache first, network otherwise
        this.webView.getSettings().setDatabaseEnabled(true);
        // The app cache goes in a webViewCache folder under the activity's cache directory.
        this.webView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath() + "/webViewCache");

        this.webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Wraps content in a minimal XHTML page with a non-scalable device-width viewport, a UTF-8
     * charset, the given title (null becomes empty) and the styles from getCssStyle; content is
     * placed as given, without escaping, inside a centered body.
     */
    public String buildHtml(String title, String content) {
        return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"

                + "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width,target-densitydpi=high-dpi,initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"/>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" />"
                + "<title>"
                + (title == null ? "" : title)
                + "</title>" + getCssStyle()
                + "</head>"
                + "<body><center>"
                + content
                + "</center></body></html>";
    }

    /**
     * Hook for styles added to every page that buildHtml builds; the default only removes the tap
     * highlight on elements with class borderImage.
     */
    public String getCssStyle() {
        return "<style type=\"text/css\">.borderImage { -webkit-tap-highlight-color:rgba(0,0,0,0); } </style>";
    }


    @Override
    protected void initView() {

        // An Intent without these extras, such as one from openUrl, leaves autoTitle true and
        // shows the app name until the first page title arrives.
        autoTitle = getIntent().getBooleanExtra(AUTO_TITLE_EXTRA, true);
        String title = getIntent().getStringExtra(TITLE_EXTRA);

        if (!StringUtil.isNullOrEmpty(title)) {
            titleBar2.setTitleText(title);
        } else {
            titleBar2.setTitleText(getString(R.string.app_name));
        }
    }

    @Override
    public void onBackPressed() {

        // Back steps through the WebView history first and only leaves the screen when there is
        // nothing to go back to.
        if (webView.canGoBack()) {

            webView.goBack();

        } else {

            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        if (webView == null) {
            throw new RuntimeException(" WebView object is null,plase invoke initWebView() !!!!");
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // With autoTitle false, the page title is ignored and pageTitle keeps its last
                // value.
                if (autoTitle) {
                    pageTitle = title;
                    titleBar2.setTitleText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading back on once a page finishes; this only changes anything
                // below API 19, where initWebView2 disabled it.
                if (webView.getSettings().getLoadsImagesAutomatically() == false) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                if (delegateClient != null) {
                    delegateClient.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors are only forwarded; with no delegate, nothing reacts to them.
                if (delegateClient != null) {
                    delegateClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (delegateClient != null) {
                    delegateClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // cbeauty: links open through an ACTION_VIEW intent instead of loading in the
                // page. A failure to start one, such as no matching activity, is printed, and true
                // is still returned, so the WebView never tries to load the link.
                if (url.startsWith("cbeauty:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Any other URL loads inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void initListener() {
        if (webView == null) {
            throw new RuntimeException(" WebView object is null,plase invoke initWebView() !!!!");
        }

        Uri uri = getIntent().getData();
        // A data URI means the screen was opened through the cbeauty scheme, as openUrl does.
        if (uri != null)//by scheme
        {
            String url = uri.getQueryParameter(URL_EXTRA);
            if (url.startsWith("file:///") || AppUtil.isNetworkConnected(activity)) {

            } else {
                if (delegateClient != null) {
                    delegateClient.onReceivedError(webView, -1, "", "");
                }
                return;
            }
            webView.loadUrl(url);

        } else//by normal
        {
            Bundle bundle = getIntent().getExtras();
            // Without a data URI, the URL must come from the extras that the launch helpers put.
            if (bundle != null && !TextUtils.isEmpty(bundle.getString(URL_EXTRA))) {

                String url = bundle.getString(URL_EXTRA);
                if (!StringUtil.isEmpty(url)) {
                    if (url.startsWith("file:///") || AppUtil.isNetworkConnected(activity)) {

                    } else {
                        if (delegateClient != null) {
                            delegateClient.onReceivedError(webView, -1, "", "");
                        }
                        return;
                    }

                    webView.loadUrl(url);
                } else {
                    if (delegateClient != null) {
                        delegateClient.onReceivedError(webView, -1, "", "");
                    }
                }
            } else {
                // With no URL at all, a local placeholder page built by buildHtml is shown, titled
                // with the app name.
                String msgBody = "当前链接不可用";
                webView.loadDataWithBaseURL(null, buildHtml(getString(R.string.app_name), msgBody), "text/html", "utf-8", null);
            }
        }
    }
}
