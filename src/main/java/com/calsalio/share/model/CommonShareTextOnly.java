/*
 * Share payload that adds a plain text body to the common share fields.
 */
package com.calsalio.share.model;

/**
 * 纯文本分享
 */
public class CommonShareTextOnly extends CommonShareBaseBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
