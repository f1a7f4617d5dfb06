/*
 * Read-only serializable holder of the campaign's name, image URL, start and end time strings and
 * applicant count.
 */
package com.calsalio.cbeauty.model.advert;

import java.io.Serializable;

/** The current campaign shown on the splash screen. */
public class AdvertInfoModel implements Serializable {
    private String activityName;
    private String activityImageUrl;
    /**
     * Start and end times stay as raw strings, and nothing here parses or compares them.
     */
    private String activityStartTime;
    private String activityEndTime;
    private int applyNum;

    public String getActivityName() { return activityName; }

    public String getActivityImageUrl() { return activityImageUrl; }

    public String getActivityStartTime() { return activityStartTime; }

    public String getActivityEndTime() { return activityEndTime; }

    public int getApplyNum() { return applyNum; }

    @Override
    public String toString() { return "advert{" + activityName + "," + activityImageUrl + "}"; }
}
