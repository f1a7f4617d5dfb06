/*
 * Lets an indicator track a ViewFlow's switches and scroll offsets.
 */
package com.calsalio.share.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);

}
