/*
 * Read-only holder of an article's fields, except the favourite flag, which alone has a setter and
 * can change after the object is built.
 */
package com.calsalio.cbeauty.model.mine;

import java.util.List;

/** One fashion-guide article of the user's styles. */
public class FashionGuideModel {
    private int newsId;
    private String title;
    private String smallPic;
    /**
     * abstracts and addTime are plain strings, and addTime is not parsed here.
     */
    private String abstracts;
    private List<TagsModel> tags;
    private String addTime;
    /**
     * Starts false until it is set.
     */
    private boolean isFavorite;

    public int getNewsId() { return newsId; }
    public String getTitle() { return title; }
    public String getSmallPic() { return smallPic; }
    public String getAbstracts() { return abstracts; }
    public List<TagsModel> getTags() { return tags; }
    public String getAddTime() { return addTime; }
    public boolean isFavorite() { return isFavorite; }
    public void setIsFavorite(boolean isFavorite) { this.isFavorite = isFavorite; }
}
