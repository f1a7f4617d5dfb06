/*
 * Supplies the HTTP connection to use and receives the response text.
 */
package com.calsalio.common.bind.logic.ap.tool;

import java.net.HttpURLConnection;

/**
 * 给 AsyncHTTPTask 提供连接并接收返回内容
 */
public interface HttpHandler {
    HttpURLConnection getConnection();

    void onResponse(String response);
}
