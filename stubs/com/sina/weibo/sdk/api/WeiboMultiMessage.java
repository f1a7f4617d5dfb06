/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): multi-object message. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /**
     * Only mediaObject is here. The SDK's class also has textObject and imageObject.
     */
    public BaseMediaObject mediaObject;
}
