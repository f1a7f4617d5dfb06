/*
 * Groups paging info with four separately set lists of CourseItemModel; none is created here, so
 * each stays null until its setter runs.
 */
package com.calsalio.cbeauty.model.course;

import com.calsalio.cbeauty.model.PagerItemModel;

import java.util.List;

/**
 * Unlike CourseItemModel, this class does not implement Serializable, so Java serialization of it
 * fails even though its items could be serialized.
 */
public class CourseListModel {

    /**
     * toString shows this through PagerItemModel's own toString.
     */
    private PagerItemModel pager;
    private List<CourseItemModel> my;
    private List<CourseItemModel> recommend;
    private List<CourseItemModel> hot;
    private List<CourseItemModel> list;

    public List<CourseItemModel> getMy() {
        return my;
    }

    public void setMy(List<CourseItemModel> my) {
        this.my = my;
    }

    public List<CourseItemModel> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<CourseItemModel> recommend) {
        this.recommend = recommend;
    }

    public List<CourseItemModel> getHot() {
        return hot;
    }

    public void setHot(List<CourseItemModel> hot) {
        this.hot = hot;
    }

    public PagerItemModel getPager() {
        return pager;
    }

    public void setPager(PagerItemModel pager) {
        this.pager = pager;
    }

    public List<CourseItemModel> getList() {
        return list;
    }

    public void setList(List<CourseItemModel> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // A null list prints as the text null, for example hot=null, not as an empty pair of
        // brackets.
        return "CourseListModel{" +
                "pager=" + pager +
                ", my=" + my +
                ", recommend=" + recommend +
                ", hot=" + hot +
                ", list=" + list +
                '}';
    }


}
