/*
 * Serializable bean for one task of a course. It carries an id, two titles, a count named totle, a
 * today flag, a download path and the list of step details under the task.
 */
package com.calsalio.cbeauty.model.course;

import java.io.Serializable;
import java.util.List;

public class CourseTaskModel implements Serializable {

    private int taskId;
    private String taskSmallTitle;
    private String taskMainTitle;
    private int totle;
    /**
     * Exposed as isToday() and setToday(), so bean introspection sees a property named today.
     */
    private boolean isToday;
    private String downloadPath;
    private List<CourseStepDetailModel> detailList;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskSmallTitle() {
        return taskSmallTitle;
    }

    public void setTaskSmallTitle(String taskSmallTitle) {
        this.taskSmallTitle = taskSmallTitle;
    }

    public String getTaskMainTitle() {
        return taskMainTitle;
    }

    public void setTaskMainTitle(String taskMainTitle) {
        this.taskMainTitle = taskMainTitle;
    }

    public int getTotle() {
        return totle;
    }

    public void setTotle(int totle) {
        this.totle = totle;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Hands back the stored list reference, so the caller's edits reach this task; it is null
     * until setDetailList is called.
     */
    public List<CourseStepDetailModel> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<CourseStepDetailModel> detailList) {
        this.detailList = detailList;
    }

    @Override
    public String toString() {
        // Nested steps print through CourseStepDetailModel.toString, so the output grows with the
        // size of detailList.
        return "CourseTaskModel{" +
                "taskId=" + taskId +
                ", taskSmallTitle='" + taskSmallTitle + '\'' +
                ", taskMainTitle='" + taskMainTitle + '\'' +
                ", totle=" + totle +
                ", isToday=" + isToday +
                ", downloadPath='" + downloadPath + '\'' +
                ", detailList=" + detailList +
                '}';
    }
}
