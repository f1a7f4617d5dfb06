/*
 * Carries a list of GuidePlanData items together with a PagerItemModel, and both stay null until
 * their setters run.
 */
package com.calsalio.cbeauty.model.skin;

import com.calsalio.cbeauty.model.PagerItemModel;

import java.util.List;

public class GuidePlanMoreDate {
    private PagerItemModel pager;
    private List<GuidePlanData> list;

    public PagerItemModel getPager() {
        return pager;
    }

    public void setPager(PagerItemModel pager) {
        this.pager = pager;
    }

    public List<GuidePlanData> getList() {
        return list;
    }

    public void setList(List<GuidePlanData> list) {
        this.list = list;
    }
}
