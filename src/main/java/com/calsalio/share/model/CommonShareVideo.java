/*
 * Share payload that adds a video link to the common share fields.
 */
package com.calsalio.share.model;

/**
 * 视频分享
 */
public class CommonShareVideo extends CommonShareBaseBean {
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
