/*
 * Adds to the app version record the product id it belongs to and the local folder path of its
 * unzipped page package. productId can only be read here, while localUrl has a setter.
 */
package com.calsalio.device.biz.manager;

import com.calsalio.version.model.AppVersionModel;

/**
 * Version record of a device's H5 page package (v1/app/cms/app/upgrade/getLatestVersion) and the
 * folder under H5DownManager.baseDir it was unzipped to.
 */
public class AppVersionModel2 extends AppVersionModel {
    private String productId;
    private String localUrl;

    public String getProductId() { return productId; }
    public String getLocalUrl() { return localUrl; }
    public void setLocalUrl(String localUrl) { this.localUrl = localUrl; }
}
