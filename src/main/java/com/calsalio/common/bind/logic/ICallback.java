/*
 * Generic callback: success carries a value and code, error carries a code, message and type.
 */
package com.calsalio.common.bind.logic;

public interface ICallback<E> {
    void onSuccess(E e, int code);
    void onError(int code, String msg, int type);
}
