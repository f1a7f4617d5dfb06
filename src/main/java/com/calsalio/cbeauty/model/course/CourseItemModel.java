/*
 * Mutable Serializable bean describing one course plan, holding scalar details, display strings
 * and three nested lists: tags, step details and tasks. Each private field is read and written
 * only through its getter and setter pair, with no validation or defaults. So the ints start at 0,
 * the boolean at false, and every String and list stays null until set. toString prints every
 * field, and the nested lists print through their elements' own toString.
 */
package com.calsalio.cbeauty.model.course;

import com.calsalio.cbeauty.model.news.TagsBean;

import java.io.Serializable;
import java.util.List;

public class CourseItemModel implements Serializable {

    private int planId;
    private String planName;
    private String subName;
    private int timeLength;
    private int finishTime;
    private String abstracts;
    /**
     * The getter is isJoin() and the setter is setJoin(), so bean introspection sees a property
     * named join, while field-based mapping sees isJoin; renaming either side can make the two
     * disagree.
     */
    private boolean isJoin;
    private int period;
    private int todayfinish;
    private String smallImageUrl;
    private String imageUrl;
    private String downloadPath;
    private String content;
    private List<TagsBean> tags;
    /**
     * Has the same element type as CourseTaskModel.detailList, so step details can sit directly on
     * the course as well as under each task.
     */
    private List<CourseStepDetailModel> detailList;
    private List<CourseTaskModel> taskList;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(int finishTime) {
        this.finishTime = finishTime;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getTodayfinish() {
        return todayfinish;
    }

    public void setTodayfinish(int todayfinish) {
        this.todayfinish = todayfinish;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list reference itself, so changes the caller makes to the list show up in
     * this model; it is null until setDetailList runs.
     */
    public List<CourseStepDetailModel> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<CourseStepDetailModel> detailList) {
        this.detailList = detailList;
    }

    public List<CourseTaskModel> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<CourseTaskModel> taskList) {
        this.taskList = taskList;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not; a null planName prints as
     * planName='null'.
     */
    @Override
    public String toString() {
        return "CourseItemModel{" +
                "planId=" + planId +
                ", planName='" + planName + '\'' +
                ", subName='" + subName + '\'' +
                ", timeLength=" + timeLength +
                ", finishTime=" + finishTime +
                ", abstracts='" + abstracts + '\'' +
                ", isJoin=" + isJoin +
                ", period=" + period +
                ", todayfinish=" + todayfinish +
                ", smallImageUrl='" + smallImageUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", content='" + content + '\'' +
                ", tags=" + tags +
                ", detailList=" + detailList +
                ", taskList=" + taskList +
                '}';
    }


}
