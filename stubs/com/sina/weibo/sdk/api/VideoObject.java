/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): video message. */
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl, dataHdUrl;
    public int duration;
}
