/*
 * A serializable pair of tag name and tag type, read-only once filled.
 */
package com.calsalio.cbeauty.model.news;

import java.io.Serializable;

/** A tag of an article or course. */
public class TagsBean implements Serializable {
    private String tagName;
    private String tagType;

    public String getTagName() { return tagName; }
    public String getTagType() { return tagType; }
}
