/*
 * One page of news items, combining paging data from PagerItemModel with the list of ListItemBean
 * entries; both fields start out null.
 */
package com.calsalio.cbeauty.model.news;

import com.calsalio.cbeauty.model.PagerItemModel;

import java.util.List;

public class NewsModel {
    /**
     * pager : {"page":0,"pageSize":0,"total":0}
     * list : [{"coverImage":"","summary":"","praiseCount":0,"userCollected":0,"favoriteCount":0,"subTitle":"","articleId":0,"status":"","name":"","source":"","content":"","bodyType":"","type":0,"id":0,"createrId":0,"userPraised":0,"createTime":0}]
     */

    private PagerItemModel pager;
    private List<ListItemBean> list;

    public PagerItemModel getPager() {
        return pager;
    }

    public void setPager(PagerItemModel pager) {
        this.pager = pager;
    }

    public List<ListItemBean> getList() {
        return list;
    }

    public void setList(List<ListItemBean> list) {
        this.list = list;
    }

    /**
     * The text depends on the toString of PagerItemModel and ListItemBean, so each item appears
     * only as fully as those classes print it.
     */
    @Override
    public String toString() {
        return "NewsModel{" +
                "pager=" + pager +
                ", list=" + list +
                '}';
    }
}
