/*
 * Called by ConvenientLoopBanner for a new holder each time a page is built.
 */
package com.calsalio.cbeauty.common.widget.banner;

/** Makes the holder that shows one banner page. */
public interface CBViewHolderCreator<T> {
    T createHolder();
}
