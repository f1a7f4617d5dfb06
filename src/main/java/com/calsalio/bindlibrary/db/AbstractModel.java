package com.calsalio.bindlibrary.db;

/**
 * @描述：数据基类
 */
public abstract class AbstractModel<T> implements BaseModel<T> {

}
