/*
 * Read-only holder of a typeId, its name and the SkinTypeItem values it can take. The list is null
 * until it is filled.
 */
package com.calsalio.cbeauty.model.skin;

import java.util.List;

/** A skin type scale (question type) and its possible results. */
public class SkinBasicData {
    private int typeId;
    private String name;
    private List<SkinTypeItem> dataList;

    public int getTypeId() { return typeId; }
    public String getName() { return name; }
    public List<SkinTypeItem> getDataList() { return dataList; }
}
