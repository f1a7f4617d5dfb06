/*
 * Read-only row data for a plan or a guide. It declares no constructor, so the implicit one calls
 * BaseTagModel() and a new instance has item type 1.
 */
package com.calsalio.cbeauty.model.skin;

/** A plan (course) or guide (article) shown under a skin tag. */
public class GuidePlanData extends BaseTagModel {
    private int dataId;
    private String name;
    private String imageUrl;
    private String abstracts;
    private String dateType;
    private int period;

    public int getDataId() { return dataId; }
    public String getName() { return name; }
    public String getImageUrl() { return imageUrl; }
    public String getAbstracts() { return abstracts; }
    public String getDateType() { return dateType; }
    public int getPeriod() { return period; }
}
