/*
 * Holds a tag's id, name and type, an optional list of ids, and a position and index set through
 * setData.
 */
package com.calsalio.cbeauty.model.skin;

import java.io.Serializable;
import java.util.List;

/** A home or skin tag (type "SKINPROBLEM" or "SKINKEEP"); the home tag tabs are built from it. */
public class TagItem implements Serializable {
    private int tagId;
    private String tagName;
    private String tagType;
    private List<Integer> tagIds;
    private int position;
    private int index;

    public TagItem(String tagName) { this.tagName = tagName; }

    public int getTagId() { return tagId; }

    public String getTagName() { return tagName; }

    /**
     * Reads the same field as getTagName, so the two always agree.
     */
    public String getName() { return tagName; }

    public String getTagType() { return tagType; }

    public List<Integer> getTagIds() { return tagIds; }

    public void setTagIds(List<Integer> tagIds) { this.tagIds = tagIds; }

    /**
     * Also replaces tagName, so a later getName or getTagName returns the new name.
     */
    public void setData(int position, String tagName, int index) {
        this.position = position;
        this.tagName = tagName;
        this.index = index;
    }

    @Override
    public String toString() { return tagId + ":" + tagName; }
}
