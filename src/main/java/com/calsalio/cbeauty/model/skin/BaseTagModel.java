/*
 * Base of a tag page row; it stores only the row type.
 */
package com.calsalio.cbeauty.model.skin;

/** A row of a tag page: 0 device, 1 content, 2 more. */
public class BaseTagModel {
    /**
     * A new row has type 1 unless the int constructor sets another.
     */
    private int itemtype = 1;

    public BaseTagModel() {
    }

    public BaseTagModel(int itemtype) {
        this.itemtype = itemtype;
    }

    public int getItemtype() { return itemtype; }
}
