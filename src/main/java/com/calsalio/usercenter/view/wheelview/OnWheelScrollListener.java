package com.calsalio.usercenter.view.wheelview;

/**
 * Wheel scrolled listener interface. The onScrollingStarted() method is called
 * when scrolling started The onScrollingFinished() method is called when
 * scrolling ended.
 * <p>
 * Both onScrollingStarted() and onScrollingFinished() methods provides
 * additional parameter - wheel view that is being scrolled.
 * </p>
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
