/*
 * Holds the account module's default error code constant, 21001.
 */
package com.calsalio.account.constant;

public class AccountErrorcode {

    /**
     * 默认错误码
     */
    public static final int DEFAULT_ERROR_CODE = 21001;

}
