/*
 * Wraps one news list item as a SlideItem for slide-view lists, holding the item by reference.
 */
package com.calsalio.cbeauty.model.news;

import com.calsalio.cbeauty.widget.slideview.SlideItem;

public class ContentItemBean extends SlideItem {
    private ListItemBean itemBean;

    public ContentItemBean(ListItemBean itemBean) {
        this.itemBean = itemBean;
    }

    public ListItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(ListItemBean itemBean) {
        this.itemBean = itemBean;
    }
}
