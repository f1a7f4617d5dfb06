/*
 * Pairs the paging data with one page of entries; ListBean holds a message's id, title,
 * description and creation time, all read-only.
 */
package com.calsalio.cbeauty.model.mine;

import com.calsalio.cbeauty.model.PagerItemModel;

import java.util.List;

/** One page of the message centre. */
public class MessageModel {
    /**
     * Comparing getPage() with getTotalPages() tells whether another page exists.
     */
    private PagerItemModel pager;
    private List<ListBean> list;

    public PagerItemModel getPager() { return pager; }
    public List<ListBean> getList() { return list; }

    public static class ListBean {
        private int messageId;
        private String title;
        private String description;
        /**
         * Kept as the raw string, with no parsing here.
         */
        private String createTime;

        public int getMessageId() { return messageId; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getCreateTime() { return createTime; }
    }
}
