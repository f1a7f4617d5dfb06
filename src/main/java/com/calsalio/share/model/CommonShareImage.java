package com.calsalio.share.model;

/**
 * 图片定义
 * */
public class CommonShareImage extends CommonShareBaseBean {
}
