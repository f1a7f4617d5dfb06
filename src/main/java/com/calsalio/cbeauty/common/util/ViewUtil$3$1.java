/*
 * Runnable that starts the hide animation for the view and offset held by the given ViewUtil$3
 * listener.
 */
package com.calsalio.cbeauty.common.util;

class ViewUtil$3$1 implements Runnable {
    ViewUtil$3$1(com.calsalio.cbeauty.common.util.ViewUtil$3 listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    public void run() {
        ViewUtil.hideSlideOut(listener.view, listener.offset);
    }


    final com.calsalio.cbeauty.common.util.ViewUtil$3 listener;
}
