/*
 * Holds one page of fashion guide results: paging data, the guide items for that page and a
 * separate list of tag models. Every field is null until its setter runs. Getters hand back the
 * stored list references, so a caller that changes a returned list also changes this model.
 */
package com.calsalio.cbeauty.model.mine;

import com.calsalio.cbeauty.model.PagerItemModel;

import java.util.List;

public class FashionGuideListModel {
    /**
     * pager : {"page":0,"pageSize":0,"total":0}
     * list : [{"id":0,"summary":"","subTitle":"","coverImage":"","userCollected":0,"status":"","name":"","cos":"","bodyType":"","height":"","weight":"","skinType":"","pubCityid":"","cnt":0,"favoriteCount":0,"praiseCount":0,"createTime":0,"tags":[{"id":0,"tagName":""}]}]
     * my : [{"id":0,"tagName":""}]
     */

    private PagerItemModel pager;
    /**
     * id : 0
     * summary :
     * subTitle :
     * coverImage :
     * userCollected : 0
     * status :
     * name :
     * cos :
     * bodyType :
     * height :
     * weight :
     * skinType :
     * pubCityid :
     * cnt : 0
     * favoriteCount : 0
     * praiseCount : 0
     * createTime : 0
     * tags : [{"id":0,"tagName":""}]
     */

    private List<FashionGuideModel> list;
    /**
     * Tag list kept apart from the guide items; each entry has the same id and tagName shape as
     * the tags nested inside a guide item.
     */
    private List<TagsModel> my;

    public PagerItemModel getPager() {
        return pager;
    }

    public void setPager(PagerItemModel pager) {
        this.pager = pager;
    }

    public List<FashionGuideModel> getList() {
        return list;
    }

    public void setList(List<FashionGuideModel> list) {
        this.list = list;
    }

    public List<TagsModel> getMy() {
        return my;
    }

    public void setMy(List<TagsModel> my) {
        this.my = my;
    }

}
