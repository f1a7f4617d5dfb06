package com.calsalio.usercenter.view.wheelview;

/**
 * Wheel clicked listener interface.
 * <P>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param index
     *            the item index
     */
    void onItemClicked(WheelView wheel, int index);
}
