/*
 * Pairs a typeId with its latest SkinTypeItem. getTestResult returns null when no result was
 * filled.
 */
package com.calsalio.cbeauty.model.skin;

import java.io.Serializable;

/** The last result of one skin type kind (typeId). */
public class LastSkinTypeData implements Serializable {
    private int typeId;
    private SkinTypeItem testResult;

    public int getTypeId() { return typeId; }

    public SkinTypeItem getTestResult() { return testResult; }
}
