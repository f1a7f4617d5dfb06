/*
 * Receives a wheel's old and new current-item values whenever its current item changes.
 */
package com.calsalio.usercenter.view.wheelview;

public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
