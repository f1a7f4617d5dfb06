/*
 * Holds the SlideView row an item is currently shown in.
 */
package com.calsalio.cbeauty.widget.slideview;

/** A list item shown in a SlideView row; the row it is shown in. */
public class SlideItem {
    public SlideView slideView;
}
