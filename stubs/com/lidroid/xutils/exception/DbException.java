package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's DbException (not served): a failed database operation of DbUtils.
 */
public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
