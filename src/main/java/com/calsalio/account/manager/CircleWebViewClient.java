/*
 * Keeps in-page navigation inside the WebView and tags each address it loads with an isapp=true
 * query flag.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.webkit.WebView;

public class CircleWebViewClient extends WebViewManager.HetWebViewClient {

    private Context context;

    public CircleWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(appendAppFlag(url));
        return true;
    }

    /**
     * A null address falls back to a fixed default without the flag. Otherwise the flag is
     * appended once: "a?x=1" becomes "a?x=1&isapp=true", and "a" becomes "a?isapp=true".
     */
    public String appendAppFlag(String cateurl) {
        if (cateurl == null) {
            cateurl = "http://www.vendor.example/";
        } else {
            if (cateurl.contains("&isapp=true") || cateurl.contains("?isapp=true")) {
                return cateurl;
            }
            if (cateurl.contains("?")) {
                cateurl += "&isapp=true";
            } else {
                cateurl += "?isapp=true";
            }
        }
        return cateurl;
    }
}
