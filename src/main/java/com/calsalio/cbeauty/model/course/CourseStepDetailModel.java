/*
 * Serializable bean for one course step, with an id, a title, a time length, a finished flag,
 * text, and image and video URLs. Fields are private and change only through setters, which store
 * each value as given.
 */
package com.calsalio.cbeauty.model.course;

import java.io.Serializable;

public class CourseStepDetailModel implements Serializable {

    private int detailId;
    private String smallTitle;
    private int timeLength;
    /**
     * The getter is isFinish() and the setter is setFinish(), so bean introspection names this
     * property finish, while field-based mapping sees isFinish.
     */
    private boolean isFinish;
    private String descripe;
    private String imageurl;
    private String smallImageUrl;
    /**
     * The video and image fields are plain strings; nothing here checks that they form a URL or
     * that they are non-null.
     */
    private String videourl;

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public void setSmallTitle(String smallTitle) {
        this.smallTitle = smallTitle;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getDescripe() {
        return descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    /**
     * Prints all eight fields in declaration order, with String values in single quotes.
     */
    @Override
    public String toString() {
        return "CourseTaskModel{" +
                "detailId=" + detailId +
                ", smallTitle='" + smallTitle + '\'' +
                ", timeLength=" + timeLength +
                ", isFinish=" + isFinish +
                ", descripe='" + descripe + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", smallImageUrl='" + smallImageUrl + '\'' +
                ", videourl='" + videourl + '\'' +
                '}';
    }
}
