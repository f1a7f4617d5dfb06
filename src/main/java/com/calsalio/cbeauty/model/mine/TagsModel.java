/*
 * Carries one choosable tag with an id, a name and an image; after it is filled, only the choice
 * flag can change.
 */
package com.calsalio.cbeauty.model.mine;

/** A fashion-guide tag (style) the user can choose. */
public class TagsModel {
    private int tagId;
    private String tagName;
    private String imageUrl;
    /**
     * False in a new instance until setIsChoice sets it, so a tag starts unchosen.
     */
    private boolean isChoice;

    public int getTagId() { return tagId; }
    public String getTagName() { return tagName; }
    public String getImageUrl() { return imageUrl; }
    public boolean isChoice() { return isChoice; }
    public void setIsChoice(boolean isChoice) { this.isChoice = isChoice; }
}
