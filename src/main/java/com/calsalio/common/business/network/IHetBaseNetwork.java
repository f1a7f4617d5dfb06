package com.calsalio.common.business.network;

/**
 * 在IBaseNetwork基础上增加缓存、Loading和错误提示的设置
 */
public interface IHetBaseNetwork extends IBaseNetwork{

    /**
     * 设置是否不需要缓存
     */
    void setNoCache();

    /**
     * 设置是否需要显示Loading圈
     */
    void setLoadingShow();

    /**
     * 设置当前请求的错误是否需要提示
     */
    void setShowError();

    /**
     * 使用https
     */
    void setHttps();

    /**
     * 请求需要签名
     */
    void setSign();

    /**
     * 设置缓存模式,0为不缓存
     */
    void setCacheMode(int mode);

}
