/*
 * Null-or-zero-length test for any object array.
 */
package com.calsalio.common.utils;

public class ArrayUtils {

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }
}
