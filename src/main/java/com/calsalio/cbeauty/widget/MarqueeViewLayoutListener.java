/*
 * One-shot layout callback: on the first global layout it unregisters itself, so later passes do
 * not split again, and hands its notice and the view's width to addSplitNotice.
 */
package com.calsalio.cbeauty.widget;

import android.view.ViewTreeObserver;

class MarqueeViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final MarqueeView marqueeView;
    final String notice;

    MarqueeViewLayoutListener(MarqueeView marqueeView, String notice)
    {
        this.marqueeView = marqueeView;
        this.notice = notice;
    }

    @Override
    public void onGlobalLayout()
    {
        marqueeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        marqueeView.addSplitNotice(notice, marqueeView.getWidth());
    }
}
