/*
 * Connects a WebView page with native code in both directions. Methods marked @JavascriptInterface
 * are called by page script, switch to the UI thread and forward to IAppJavaScriptsInterface. send
 * also passes an IMethodCallBack whose result becomes a call to the page's success or error
 * function. Outgoing calls load a javascript: URL that invokes a method on the page's webInterface
 * object, with arguments escaped so they stay inside single quotes. config sends the device data
 * through ready and then signals onWebViewCreate.
 */
package com.calsalio.device.h5;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;

/**
 * <p>h5的java运行桥.</p>
 */
public class AppJavaScriptsBridge {

    /**
     * setTitle and tips skip a null value here, while config and send call it directly, so it has
     * to be set before either of those runs.
     */
    IAppJavaScriptsInterface appJavaScriptsInterface;
    private Activity activity;
    private final String TAG = this.getClass().getSimpleName();
    WebView webView;
    /**
     * These name the page-side webInterface functions that send reports its results to.
     */
    final static String errorCallback = "error";
    final static String sucessCallback = "success";

    public AppJavaScriptsBridge(IAppJavaScriptsInterface appJS, Activity Activity, WebView webView) {
        this.appJavaScriptsInterface = appJS;
        this.activity = Activity;
        this.webView = webView;
    }

    /**
     * The title text is passed on through sendCommand on the UI thread, and a null title is
     * dropped.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        // 注意调用的JS方法名要对应上  
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (title != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.sendCommand(title);
                    }
                }
            });
        }
    }

    /**
     * Also called internally when a method name is empty, so that notice then goes to
     * receiveResult.
     */
    @JavascriptInterface
    //对应js方法tips
    public void tips(final String message) {
        // 注意调用的JS方法名要对应上  
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (message != null && appJavaScriptsInterface != null) {
                        appJavaScriptsInterface.receiveResult(message);
                    }
                }
            });
        }
    }

    //对应js方法config
    @JavascriptInterface
    public void config(String message) {
        // Device data is read on the calling thread, and the ready call is posted to the UI thread
        // before onWebViewCreate, so the page receives it first.
        ready(appJavaScriptsInterface.getDeviceData());
        //当JS调用config方法后会回调ready函数,并通知界面WebView已创建
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.onWebViewCreate();
                }
            });
        }
    }

    /**
     * successArg and errorArg come back as the second argument of the page function, e.g.
     * send("x","s1","e1") with code 0 and result "ok" loads
     * javascript:webInterface.success('ok','s1').
     */
    @JavascriptInterface
    public void send(final String name, final String successArg, final String errorArg) {
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appJavaScriptsInterface.send(name, new IMethodCallBack() {
                        @Override
                        public void onSuccess(int Code, Object msg) {
                            // Only code 0 counts as success; any other code reaching onSuccess is
                            // reported through the error function. A result that is not a String
                            // is replaced by the code as text.
                            if (Code == 0) {
                                if (msg != null && msg instanceof String) {
                                    String value = (String) msg;
                                    invokeJsCallbackMethod(AppJavaScriptsBridge.sucessCallback, value, successArg);

                                } else {
                                    invokeJsCallbackMethod(AppJavaScriptsBridge.sucessCallback, String.valueOf(Code), successArg);
                                }
                            } else {
                                //这里做错误信息回显
                                if (msg != null && msg instanceof String) {
                                    String value = (String) msg;
                                    invokeJsCallbackMethod(AppJavaScriptsBridge.errorCallback, value, errorArg);
                                } else {
                                    invokeJsCallbackMethod(AppJavaScriptsBridge.errorCallback, String.valueOf(Code), errorArg);
                                }
                            }
                        }

                        // A failure always goes to the error function, carrying the message when
                        // it is a String and the code otherwise.
                        @Override
                        public void onFailure(int Code, Object msg) {
                            //这里做错误信息回显
                            if (msg != null && msg instanceof String) {
                                String value = (String) msg;
                                invokeJsCallbackMethod(AppJavaScriptsBridge.errorCallback, value, errorArg);

                            } else {
                                invokeJsCallbackMethod(AppJavaScriptsBridge.errorCallback, String.valueOf(Code), errorArg);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 调用js方法的统一接口
     *
     * @param methodName JS中提供的方法名
     */
    public void setExtensionMethods(final String methodName, final String funcArgs) {
        // Lets any page method be called by name with a single string argument.
        invokeJsMethod(methodName, funcArgs);
    }

    /**
     * js初始化控件方法,标记ready
     */
    public void ready(final String jsonData) {
        invokeJsMethod("ready", jsonData);
    }


    /**
     * js刷新控件对应的方法repaint
     */
    public void repaint(final String jsonData) {
        invokeJsMethod("repaint", jsonData);
    }

    /**
     * @param methodName JS中提供的方法名
     * @param arguments  传给该方法的参数
     */
    private void invokeJsMethod(final String methodName, final String arguments) {
        // An empty name is never sent to the page, and a null activity drops the call silently.
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
        } else {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != webView) {
                            // For example, methodName repaint with arguments {"a":"it's"} loads
                            // javascript:webInterface.repaint('{"a":"it\'s"}'). A null argument
                            // comes out of escapeJs as null and is concatenated as the text null.
                            webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJs(arguments) + "')");
                        }
                    }
                });
            }
        }

    }

    /**
     * @param methodName JS中提供的方法名
     * @param successArg 第一个参数
     * @param errorArg   第二个参数,一般为JS提供的回调
     */
    final void invokeJsCallbackMethod(final String methodName, final String successArg, final String errorArg) {
        if (TextUtils.isEmpty(methodName)) {
            tips("methodName is null");
        } else {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (null != webView) {
                            // Each argument is escaped separately, so the page function receives
                            // two single-quoted strings.
                            webView.loadUrl("javascript:webInterface." + methodName + "('" + escapeJs(successArg) + "','" + escapeJs(errorArg) + "')");
                        }
                    }
                });
            }
        }

    }

    /**
     * 转义放入JS单引号字符串中的参数
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again, e.g. a\'b becomes a\\\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
