/*
 * Share bean for several images; it adds an array of image URLs to the base fields and compares
 * that array element by element.
 */
package com.calsalio.share.model;

import java.util.Arrays;

/**
 * 图文类
 */
public class CommonSharePicText extends CommonShareBaseBean {

    private String[] imgUrls;//分享图片连接数组

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        // Stores the caller's array itself, so later edits to it change this bean's equality and
        // hash.
        this.imgUrls = imgUrls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommonSharePicText that = (CommonSharePicText) o;

        return Arrays.equals(imgUrls, that.imgUrls);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(imgUrls);
        return result;
    }
}
