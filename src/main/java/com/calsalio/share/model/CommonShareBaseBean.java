/*
 * Holds the data for one share request: text fields, link and image sources, target platform and
 * result listener, with value-style equals, hashCode and toString over all of them. Subclasses add
 * type-specific fields and chain their own equals and hashCode through super, so every base field
 * also counts in their comparisons. The bean is Serializable, but the bitmap is transient, so a
 * bean read back from a stream has a null bitmap and must have it set again.
 */
package com.calsalio.share.model;

import android.graphics.Bitmap;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

import java.io.Serializable;

/**
 * 分享数据基类
 */
public class CommonShareBaseBean implements Serializable {

    private String title;// 标题
    private String description;// 内容
    private String appName;
    private String targetUrl;// 跳转url
    private String imgUrl;// 图片url
    /**
     * Excluded from serialization; still included in equals, hashCode and toString.
     */
    private transient Bitmap bm;// 图片bitmap
    private CommonSharePlatform sharePlatform;//分享对象
    /**
     * Not transient, so serializing the bean needs this object to be Serializable or null.
     */
    private ICommonShareListener uiListener;

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    @Override
    public String toString() {
        return "CommonShareBaseBean{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", appName='" + appName + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", bm=" + bm +
                ", sharePlatform=" + sharePlatform +
                ", uiListener=" + uiListener +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain base
        // bean, even with identical base fields.
        if (o == null || getClass() != o.getClass()) return false;

        CommonShareBaseBean that = (CommonShareBaseBean) o;

        // Each field test is null-safe: two nulls match, but one null and one value do not.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (appName != null ? !appName.equals(that.appName) : that.appName != null) return false;
        if (targetUrl != null ? !targetUrl.equals(that.targetUrl) : that.targetUrl != null)
            return false;
        if (imgUrl != null ? !imgUrl.equals(that.imgUrl) : that.imgUrl != null) return false;
        if (bm != null ? !bm.equals(that.bm) : that.bm != null) return false;
        // Platform is compared by reference, not with equals.
        if (sharePlatform != that.sharePlatform) return false;
        return !(uiListener != null ? !uiListener.equals(that.uiListener) : that.uiListener != null);

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain over the same fields that equals uses, with null counting
        // as 0, so equal beans give equal hashes. For example, with only title "a" set the result
        // is 97 times 31^7, and int overflow wraps silently.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + (targetUrl != null ? targetUrl.hashCode() : 0);
        result = 31 * result + (imgUrl != null ? imgUrl.hashCode() : 0);
        result = 31 * result + (bm != null ? bm.hashCode() : 0);
        result = 31 * result + (sharePlatform != null ? sharePlatform.hashCode() : 0);
        result = 31 * result + (uiListener != null ? uiListener.hashCode() : 0);
        return result;
    }
}
