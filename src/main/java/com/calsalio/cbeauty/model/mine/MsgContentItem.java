/*
 * Wraps one message list entry as a SlideItem so it can be placed in slide-view lists; the entry
 * is held by reference and can be swapped with the setter.
 */
package com.calsalio.cbeauty.model.mine;

import com.calsalio.cbeauty.widget.slideview.SlideItem;

public class MsgContentItem extends SlideItem {
    MessageModel.ListBean mMessageItem;

    public MsgContentItem(MessageModel.ListBean messageItem) {
        this.mMessageItem = messageItem;
    }

    public MessageModel.ListBean getMessageItem() {
        return mMessageItem;
    }

    public void setMessageItem(MessageModel.ListBean messageItem) {
        this.mMessageItem = messageItem;
    }
}
