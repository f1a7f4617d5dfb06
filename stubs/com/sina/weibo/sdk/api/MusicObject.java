/** Stand-in for the Weibo SDK (com.sina.weibo.sdk): music message. */
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {
    public String dataUrl, dataHdUrl;
    public int duration;
}
