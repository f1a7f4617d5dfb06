/*
 * Two lists of tag models, list and my, kept apart from each other; both stay null until set and
 * are returned by reference.
 */
package com.calsalio.cbeauty.model.mine;

import java.util.List;

public class TagsListModel {
    /**
     * id : 0
     * tagName :
     */

    private List<TagsModel> list;
    private List<TagsModel> my;

    public List<TagsModel> getMy() {
        return my;
    }

    public void setMy(List<TagsModel> my) {
        this.my = my;
    }

    public List<TagsModel> getList() {
        return list;
    }

    public void setList(List<TagsModel> list) {
        this.list = list;
    }

    /**
     * Prints both lists in field order, and a null list appears as null.
     */
    @Override
    public String toString() {
        return "TagsListModel{" +
                "list=" + list +
                ", my=" + my +
                '}';
    }
}
