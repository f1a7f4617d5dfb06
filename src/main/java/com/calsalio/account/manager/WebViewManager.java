/*
 * Lazily builds one WebView per manager with JavaScript, DOM storage, database and app cache
 * enabled and cache-first loading, and wires a progress bar and an optional title listener into
 * its chrome client. getWebView must be called before loadUrl or goBackOrFinish, which use the
 * view it created. Link clicks are intercepted so that the view follows only links on
 * ComUrls.HOST.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calsalio.common.constant.ComUrls;

public class WebViewManager {

    private WebView webView;
    private ProgressBar progressBar;
    private OnReceivedTitleListener titleListener;

    public WebViewManager(){

    }

    /**
     * Only the first call creates the view and binds progressBar; later calls return that view and
     * ignore both arguments.
     */
    public WebView getWebView(Context context, ProgressBar progressBar){
        if (webView == null) {
            synchronized (WebViewManager.class) {
                if (webView == null) {

                    webView = new WebView(context);
                    webView.setWebViewClient(new HetWebViewClient());
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // Serves cached content whenever it exists, even if stale, and goes to the
                    // network otherwise.
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    settings.setDomStorageEnabled(true);
                    settings.setDatabaseEnabled(true);
                    settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "c_life_webview_cache");
                    settings.setAppCacheEnabled(true);
                    this.progressBar = progressBar;

                }
            }
        }

        return webView;
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; a lower value shows it again if it was hidden and sets its
            // progress, so a new load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (progressBar.getVisibility() == View.GONE) {//开始加载网页时显示进度条
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);//设置进度值
                progressBar.postInvalidate();
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The listener is optional and may be set before or after the view exists.
            if (titleListener != null) {
                titleListener.onTitleReceived(view, title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    public static class HetWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the view never follows a link on its own. Only URLs whose host
            // equals ComUrls.HOST are loaded here, so a link to any other host does nothing.
            if (ComUrls.HOST.equals(Uri.parse(url).getHost())){
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

        }
    }

    public void setOnReceivedTitleListener(OnReceivedTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void loadUrl(String url){

        webView.loadUrl(url);
    }

    public void goBackOrFinish(Activity activity, int anim1, int anim2){
        // Steps back through the page history first; once none is left, it finishes the activity
        // and passes anim1 and anim2 as the enter and exit transitions.
        if (webView.canGoBack()) {
            webView.goBack();//返回webView的上一页面
        } else {
            activity.finish();
            activity.overridePendingTransition(anim1, anim2);
        }
    }

    public interface OnReceivedTitleListener{
        void onTitleReceived(WebView view, String title);
    }
}
