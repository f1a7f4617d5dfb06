/*
 * Event carrying a list of skin tags plus an optional position. The list is kept by reference, so
 * later changes the sender makes to it are seen by whoever receives the event.
 */
package com.calsalio.cbeauty.model.event;

import com.calsalio.cbeauty.model.skin.TagItem;

import java.util.ArrayList;

public class SkinTagOperationEvent {
    private ArrayList<TagItem> tagItems;
    /**
     * Stays -1 when the list-only constructor is used, so -1 means no position was given.
     */
    int position = -1;

    public SkinTagOperationEvent(int position, ArrayList<TagItem> tagItems) {
        this.tagItems = tagItems;
        this.position = position;
    }

    /**
     * Leaves position at its default of -1.
     */
    public SkinTagOperationEvent(ArrayList<TagItem> tagItems) {
        this.tagItems = tagItems;
    }

    public ArrayList<TagItem> getTagItems() {
        return tagItems;
    }

    public void setTagItems(ArrayList<TagItem> tagItems) {
        this.tagItems = tagItems;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
