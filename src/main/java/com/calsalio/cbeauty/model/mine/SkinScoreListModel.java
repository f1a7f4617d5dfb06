/*
 * One page of skin score records, made of paging data plus the list of score models; both fields
 * stay null until set.
 */
package com.calsalio.cbeauty.model.mine;

import com.calsalio.cbeauty.model.PagerItemModel;

import java.util.List;

public class SkinScoreListModel {
    /**
     * pager : {"page":0,"pageSize":0,"total":0}
     * list : [{"createTime":0,"createTimestamp":0,"deviceMac":"","deviceCode":"","deviceType":"","result":"","percent":0,"codeId":0,"skinScore":'',"skinType":"","wrinkleRemark":"","faceSymmetryScore":"","id":0,"createdDate":"","skinScoreRemark":"","skinstiff":"","faceSymmetryRemark":""}]
     */

    private PagerItemModel pager;
    private List<SkinScoreModel> list;

    public PagerItemModel getPager() {
        return pager;
    }

    public void setPager(PagerItemModel pager) {
        this.pager = pager;
    }

    public List<SkinScoreModel> getList() {
        return list;
    }

    public void setList(List<SkinScoreModel> list) {
        this.list = list;
    }

    /**
     * Builds its text from the pager and the list, so the output is only as detailed as the
     * toString of PagerItemModel and of each SkinScoreModel; a null field prints as null.
     */
    @Override
    public String toString() {
        return "SkinScoreListModel{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
