/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): single-object message. */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
