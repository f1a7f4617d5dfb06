/*
 * Combines a DeviceUpdateProxy, a DeviceSubmitProxy and an HtmlFiveManager to drive an H5 device
 * page. Update results flow from the update proxy into the WebView as config or run data. send
 * routes page commands through the submit proxy and reports the outcome to an IMethodCallBack. The
 * lifecycle methods forward to both proxies, and the HtmlFiveManager exists only after
 * loadWebView.
 */
package com.calsalio.device.ui.base;

import android.app.Activity;
import android.webkit.WebView;

import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.h5.manager.HtmlFiveManager;

public class H5BaseDeviceProxy {

    public IAppJavaScriptsInterface jsInterface;
    public Activity activity;
    private String mDeviceId;
    public IUdpModelParser parser;
    public String mH5Url;
    public WebView mWebView;
    public HtmlFiveManager htmlFiveManager;

    public DeviceUpdateProxy mUpdateProxy;
    public DeviceSubmitProxy mSubmitProxy;

    public SendCallback mSendCallback;


    /**
     * Creates both proxies at once, so a null device id or parser throws IllegalArgumentException
     * here.
     */
    public H5BaseDeviceProxy(String mDeviceId, Activity activity, IAppJavaScriptsInterface jsInterface, IUdpModelParser parser) {
        this.activity = activity;
        this.mDeviceId = mDeviceId;
        this.jsInterface = jsInterface;
        this.parser = parser;
        initUpdateAndSubmit();
    }

    /*
    接口定时更新设备状态间隔
     */
    public void setLooperSeconds(int seconds) {
        if (mUpdateProxy != null)
            mUpdateProxy.setLooperSeconds(seconds);
        else
            LogUtils.log("must call start first");
    }

    /**
     * Recreates the proxies after destory, so start is the only lifecycle call valid after
     * destroying.
     */
    public void start() {
        if (mSubmitProxy == null || mUpdateProxy == null) {
            initUpdateAndSubmit();
        }
        mUpdateProxy.start();
        mSubmitProxy.start();
    }

    /**
     * pause, stop and resume need both proxies; after destory they fail until start runs.
     */
    public void pause() {
        mUpdateProxy.pause();
        mSubmitProxy.pause();
    }

    public void stop() {
        mUpdateProxy.stop();
        mSubmitProxy.stop();
    }

    public void destory() {
        mUpdateProxy.destory();
        mSubmitProxy.destory();
        mUpdateProxy = null;
        mSubmitProxy = null;
    }

    /**
     * Local H5
     */
    public void loadWebView() {

        if (mH5Url == null || mWebView == null) {
            LogUtils.log("BaseDeviceH5Activity - ERROR", "need call setH5Url and setWebView first");
        }
        loadLocalWebView(mH5Url, mWebView);
    }

    /**
     * Local H5
     */
    public void loadWebView(String url) {
        if (url == null || mWebView == null) {
            LogUtils.log("BaseDeviceH5Activity - ERROR", "need call setH5Url and setWebView first");
        }
        loadLocalWebView(url, mWebView);
    }

    /**
     * Valid only after loadWebView, since the manager is created there.
     */
    public void setExtensionMethods(String key, String value) {
        htmlFiveManager.setExtensionMethods(key, value);
    }

    public HtmlFiveManager getHtmlFiveManager() {
        return htmlFiveManager;
    }

    public void resume() {
        mUpdateProxy.resume();
        mSubmitProxy.resume();
    }

    /**
     * Installs a new submit view on every call, so only the most recent callback gets results.
     * beforeSend runs first, and afterSend runs after the callback. If submit throws, the stack
     * trace is printed and afterSend is never called. On failure the error text, not the message,
     * is passed as extras.
     */
    public void send(String controlCommon, final IMethodCallBack callBack) {

        if (mSendCallback != null) {
            LogUtils.log("submit beforeSend");
            mSendCallback.beforeSend();
        }

        try {
            mSubmitProxy.setSubmitUpdateView(new ISubmitUpdateView() {
                @Override
                public void submitFailure(int code, String error, String msg) {
                    LogUtils.log("submit Failure afterSend");
                    callBack.onFailure(code, error);
                    if (mSendCallback != null) {
                        mSendCallback.afterSend();
                    }
                }

                @Override
                public void submitSuccess(String json) {
                    LogUtils.log("submit Success afterSend");
                    callBack.onSuccess(0, json);
                    if (mSendCallback != null) {
                        mSendCallback.afterSend();
                    }
                }
            }
            );
            mSubmitProxy.submit(controlCommon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Update type 1 goes to the config path and type 2 to the run path; other types are dropped.
     * The submit proxy starts without a view because send installs one.
     */
    public void initUpdateAndSubmit() {
        mUpdateProxy = new DeviceUpdateProxy(mDeviceId, parser, new IDeviceUpdateView() {

            @Override
            public void updateSuccess(int type, String jsonStr) {
                if (type == 1) {
                    updateConfigData(jsonStr);
                } else if (type == 2) {
                    updateRunData(jsonStr);
                }
            }

            @Override
            public void updateError(int error, String message, int code) {
                LogUtils.log("UpdateError" + error + message);
            }
        });
        mSubmitProxy = new DeviceSubmitProxy(mDeviceId, parser);
    }

    /**
     * This method and the next skip null data and require loadWebView to have created the manager.
     */
    public <T> void updateRunData(T baseRun) {
        if (baseRun != null) {
            htmlFiveManager.updateRunData(baseRun);
        }
    }

    public <T> void updateConfigData(T baseConf) {
        if (baseConf != null) {
            htmlFiveManager.updateConfigData( baseConf);
        }
    }

    /**
     * Builds a fresh manager on the given WebView, which registers a new bridge, and loads the
     * URL.
     */
    private void loadLocalWebView(String url, WebView webView) {
        htmlFiveManager = new HtmlFiveManager(activity, webView, jsInterface);
        htmlFiveManager.loadUrl(url);
    }

    public void setSendCallback(SendCallback sendCallback) {
        this.mSendCallback = sendCallback;
    }

    /**
     * Hooks called around each send, for example to show and hide progress.
     */
    public interface SendCallback {
        void beforeSend();

        void afterSend();

    }


    /**
     * Only stored; it is used by the next loadWebView() call.
     */
    public void setH5Url(String url) {
        this.mH5Url = url;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

}
