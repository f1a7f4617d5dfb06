/*
 * Shows a web guide page for the chosen device. Its URL is the base URL from the HTTP callback
 * plus a query built from the device fields and the app key. initData sets up the WebView, loads
 * the page through initHead and starts a 30-second timer. If onPageFinished has not set pageLoaded
 * by then, the timer swaps in the no-data view. Load errors set loadFailed, and onPageFinished
 * uses that flag to pick between the web view and the no-data view. Both the "go bind" view and
 * the page's JavaScript yes() call open BindScanActivity with the device model. Back steps through
 * web history before closing.
 */
package com.calsalio.bindlibrary.ui;

import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.widget.LoadingBar;
import com.calsalio.common.bind.logic.utils.Logc;

public class BindDeviceGuideActivity extends BindBaseActivity
{

    private LoadingBar loadingBar;
    private boolean loadFailed = false;
    private View gobindView;
    /**
     * 显示加载错误时的自定义View
     */
    View noDataView;
    boolean pageLoaded = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    WebView webView;
    private WebSettings webSettings;
    DeviceInfoModel deviceInfo3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // deviceInfo3 takes the base class's deviceInfo as it stands before super.onCreate runs.
        // The query builder and both bind paths read this copy.
        deviceInfo3 = this.deviceInfo;
        super.onCreate(savedInstanceState);

    }


    @Override
    protected CharSequence getHeadTitle()
    {
        return null;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.web_layout;
    }

    @Override
    protected void onBackClick()
    {
        // The header back button mirrors the hardware back key: it goes back in page history while
        // possible and closes the screen after that.
        if (null != webView)
        {
            if (webView.canGoBack())
            {
                webView.goBack();
            }
            else
            {
                finish();
            }
        }
        else
        {
            finish();
        }

    }

    @Override
    protected void onSettingClick()
    {

    }

    @Override
    protected void initData()
    {


        hideSettingButton();

        // The error view starts hidden and is shown only by the timeout or by a failed load.
        noDataView = findViewById(R.id.html_nodata_view);
        noDataView.setVisibility(View.GONE);
        gobindView = findViewById(R.id.html_gobind);
        loadingBar = (LoadingBar) findViewById(R.id.loading);
        webView = (WebView) findViewById(R.id.bbs_webview);

        // Both clients are set before initHead calls loadUrl, so the first load already reports
        // errors and completion to HetWebClient.
        webView.setWebChromeClient(new HetChromeClient());
        webView.setWebViewClient(new HetWebClient());

        webSettings = webView.getSettings();
        // GBK is used only for pages that do not declare their own encoding.
        webSettings.setDefaultTextEncodingName("GBK");
        // Page scripts reach BindJsInteface as the global bindJavaScript, so the page calls
        // bindJavaScript.yes() to move on to binding.
        webView.addJavascriptInterface(new BindJsInteface(), "bindJavaScript");
        // LOAD_NO_CACHE makes every load come from the network rather than from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持JavaScript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        //设置缩放
        webSettings.setSupportZoom(true);
        //缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        //将图片调整到合适webview的大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // initHead runs after all settings are applied so the first load uses them; the URL it
        // returns is not needed here.
        initHead();

        gobindView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openActivityWithExtra(BindScanActivity.class, "DeviceInfoModel", deviceInfo3);
            }
        });

        // After 30,000 ms (30 seconds), a page that never reached onPageFinished is replaced by
        // the no-data view and the progress dialog is closed.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!pageLoaded)
                {
                    webView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    dismissProgress();
                }
            }
        }, 30_000);
    }

    private String  initHead()
    {
        String url = null;
        try
        {
            // A missing callback or a null base URL throws inside this try. The catch then leaves
            // url null, and no progress dialog is shown and nothing is loaded.
            String baseUrl=bindManager.getHttpCallBack().getBaseUrl();
            if (baseUrl.startsWith("https"))
            {
                url = baseUrl + buildAppQuery();
            }
            else if (baseUrl.startsWith("http"))
            {
                url = baseUrl + buildAppQuery();
            }
            else
            {
                url = "http://" + baseUrl+ buildAppQuery();
            }
            Logc.i("WebHtmlUrl=" + url);
            showProgress("页面加载中...");
            webView.loadUrl(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return url;
    }

    private String buildDeviceQuery()
    {

        StringBuffer sbf = new StringBuffer();

        if(deviceInfo3!=null){
            sbf.append("?");
            sbf.append("deviceBrandId");
            sbf.append("=");
            sbf.append(deviceInfo3.getDeviceBrandId());
            sbf.append("&");

            sbf.append("deviceTypeId");
            sbf.append("=");
            sbf.append(deviceInfo3.getDeviceTypeId());
            sbf.append("&");


            sbf.append("deviceSubtypeId");
            sbf.append("=");
            sbf.append(deviceInfo3.getDeviceSubtypeId());
            sbf.append("&");

            sbf.append("bindType");
            sbf.append("=");
            sbf.append(deviceInfo3.getModuleType());
        }

        return sbf.toString();
    }

    private String buildAppQuery()
    {
        // If the app key cannot be read, appId is sent as an empty value rather than being left
        // out.
        String productId = "";
        try
        {
            productId = bindManager.getHttpCallBack().getAppKey();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        StringBuffer sbf = new StringBuffer();

        // With no device model the query is empty and the bare base URL is loaded. For brand 10,
        // type 20, subtype 30, module type 1, app key k and product 5 the result is
        // "?deviceBrandId=10&deviceTypeId=20&deviceSubtypeId=30&bindType=1&appId=k&productId=5".
        // Note that bindType carries the module type.
        if (deviceInfo3 != null)
        {
            sbf.append("?");
            sbf.append("deviceBrandId");
            sbf.append("=");
            sbf.append(deviceInfo3.getDeviceBrandId());
            sbf.append("&");

            sbf.append("deviceTypeId");
            sbf.append("=");
            sbf.append(deviceInfo3.getDeviceTypeId());
            sbf.append("&");

            sbf.append("deviceSubtypeId");
            sbf.append("=");
            sbf.append(deviceInfo3.getDeviceSubtypeId());
            sbf.append("&");

            sbf.append("bindType");
            sbf.append("=");
            sbf.append(deviceInfo3.getModuleType());

            sbf.append("&");
            sbf.append("appId");
            sbf.append("=");
            sbf.append(productId);

            sbf.append("&");
            sbf.append("productId");
            sbf.append("=");
            sbf.append(deviceInfo3.getProductId());
        }
        return sbf.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        {
            //捕获返回键
            if (KeyEvent.KEYCODE_BACK == keyCode)
            {
                // The back key goes back in page history while possible; otherwise it closes the
                // screen.
                if (null != webView)
                {
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                        // Returning true after going back keeps the key event from reaching the
                        // system.
                        return true;
                    }
                    else
                    {
                        finish();
                        return true;
                    }
                }
                else
                {
                    finish();
                }
            }

            return true;
        }
    }

    @Override
    protected void initListener()
    {

    }

    public class BindJsInteface
    {

        @JavascriptInterface
        public void yes() throws InterruptedException
        {
            // The scan binding screen opens with the same device model, and the guide screen
            // closes so back does not return to it.
            openActivityWithExtra(BindScanActivity.class, "DeviceInfoModel", deviceInfo3);
            finish();

        }
    }


    private class HetChromeClient extends WebChromeClient
    {
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            //标题
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {

        }
    }

    private class HetWebClient extends WebViewClient
    {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // 证书错误时不继续加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // onPageFinished still follows a failed load and reads this flag to show the no-data
            // view.
            loadFailed = true;
            pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            if (loadFailed)
            {
                webView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
            else
            {
                webView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            // The flag is cleared so the next load starts clean. pageLoaded is set even after a
            // failure, which keeps the 30-second timer from acting on a page whose error view is
            // already showing.
            loadFailed = false;
            pageLoaded = true;
            dismissProgress();
        }
    }
}
