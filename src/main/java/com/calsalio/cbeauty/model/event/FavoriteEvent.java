/*
 * Mutable value object pairing an item id with a favorite flag, posted when an item is favorited
 * or unfavorited; unlike the other events it does not extend BaseEvent.
 */
package com.calsalio.cbeauty.model.event;

/**
 * des事件类 收藏 取消收藏
 */

public class FavoriteEvent {

    /**
     * Id of the item whose favorite state the event reports.
     */
    private int newsId;
    /**
     * True for a favorite being added, false for one being removed.
     */
    private boolean isFavorite;


    public FavoriteEvent(int newsId, boolean isFavorite) {
        this.newsId = newsId;
        this.isFavorite = isFavorite;
    }


    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

}
