/*
 * Click handler for one notice that forwards its index and TextView to the MarqueeView's
 * OnItemClickListener, read at click time, so a listener set after the views were built still gets
 * clicks; null ignores them.
 */
package com.calsalio.cbeauty.widget;

import android.view.View;
import android.widget.TextView;

class MarqueeViewItemClickListener implements View.OnClickListener
{
    final MarqueeView marqueeView;
    final int position;
    final TextView textView;

    MarqueeViewItemClickListener(MarqueeView marqueeView, int position, TextView textView)
    {
        this.marqueeView = marqueeView;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public void onClick(View view)
    {
        if (marqueeView.itemClickListener != null)
        {
            marqueeView.itemClickListener.onItemClick(position, textView);
        }
    }
}
