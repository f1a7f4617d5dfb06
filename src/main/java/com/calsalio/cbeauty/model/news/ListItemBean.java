/*
 * Holds one article: its id, title, two pictures, abstract, tags, time added and a favorite flag
 * that can be toggled. It is Serializable, so its tag list elements must be serializable too,
 * which TagsBean is.
 */
package com.calsalio.cbeauty.model.news;

import java.io.Serializable;
import java.util.List;

/** One news or guide article. */
public class ListItemBean implements Serializable {
    private int newsId;
    private String title;
    private String pic;
    private String smallPic;
    private String abstracts;
    private List<TagsBean> tags;
    private String addTime;
    private boolean favorite;

    public ListItemBean() {
    }

    /**
     * Fills only the id, picture, favorite flag and abstract; title, small picture, tags and time
     * stay null.
     */
    public ListItemBean(int newsId, String pic, boolean favorite, String abstracts) {
        this.newsId = newsId;
        this.pic = pic;
        this.favorite = favorite;
        this.abstracts = abstracts;
    }

    public int getNewsId() { return newsId; }
    public String getTitle() { return title; }
    public String getPic() { return pic; }
    public String getSmallPic() { return smallPic; }
    public String getAbstracts() { return abstracts; }
    public List<TagsBean> getTags() { return tags; }
    public String getAddTime() { return addTime; }
    public boolean isFavorite() { return favorite; }
    /**
     * The only setter, so the favorite state can change after the item is loaded.
     */
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
}
