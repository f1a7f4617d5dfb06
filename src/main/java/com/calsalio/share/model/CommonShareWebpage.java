/*
 * Share bean that adds a single webpage URL, with getter and setter, to the base share fields.
 */
package com.calsalio.share.model;

public class CommonShareWebpage extends CommonShareBaseBean {
    private String webpageUrl;//    网页Url

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
