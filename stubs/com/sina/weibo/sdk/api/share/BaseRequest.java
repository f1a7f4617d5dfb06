/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): base of share requests. */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
