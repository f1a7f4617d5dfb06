/*
 * A read-only pair of code and name. When unset, itemCode is 0 and itemName is null.
 */
package com.calsalio.cbeauty.model.skin;

import java.io.Serializable;

/** One skin type value: its code and name. */
public class SkinTypeItem implements Serializable {
    private int itemCode;
    private String itemName;

    public int getItemCode() { return itemCode; }

    public String getItemName() { return itemName; }
}
