/*
 * Pairs a tag type string with its list of TagItem entries.
 */
package com.calsalio.cbeauty.model.skin;

import java.util.List;

public class SkinTagsData {

    private String tagType;
    private List<TagItem> tagVO;

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public List<TagItem> getTagVO() {
        return tagVO;
    }

    public void setTagVO(List<TagItem> tagVO) {
        this.tagVO = tagVO;
    }

    /**
     * A null tagVO prints as a single space, so tagType "skin" with no list gives
     * SkinTagsData{tagType='skin', tagVO= }.
     */
    @Override
    public String toString() {
        return "SkinTagsData{" +
                "tagType='" + tagType + '\'' +
                ", tagVO=" +
                ((tagVO == null) ? " " : tagVO.toString()) + "}";
    }
}
