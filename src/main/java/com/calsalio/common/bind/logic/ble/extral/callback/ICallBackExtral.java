/*
 * Extends ICallback with a boolean accept check on any object, a value getter and two integer type
 * constants.
 */
package com.calsalio.common.bind.logic.ble.extral.callback;

import com.calsalio.common.bind.logic.ICallback;

public interface ICallBackExtral<T> extends ICallback<T> {

    int TYPE_ONE = 0X01;
    int TYPE_TWO = 0X02;

    boolean accept(Object bleDetailBean);

    T getValue();
}
