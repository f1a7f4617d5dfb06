/*
 * Grid that turns a long press into a drag. The listener set in the constructor records the
 * pressed item in dragPosition. While that position is valid, onTouchEvent takes every touch event
 * and asks the DragAdapter to move items. When no drag is active, touches go to the parent class
 * as usual.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import com.calsalio.common.resource.widget.CustomGridView;

import com.calsalio.cbeauty.adapter.DragAdapter;

/**
 * The user's tag grid: a long press starts a drag; while the finger moves the dragged tag is moved
 * to the position under it (DragAdapter.moveItem); lifting the finger ends the drag and draws the
 * grid again, so the moved tag, left blank while it was dragged, shows its name.
 */
public class DragGridView extends CustomGridView {
    private AdapterView.OnItemLongClickListener dragLongClickListener;
    /**
     * Position of the dragged item, or INVALID_POSITION when no drag is active.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Outside code adds its listener with setDragLongClickListener. Calling
        // setOnItemLongClickListener would replace this one, and drags would never start.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragPosition = position;
                // dragPosition is set before delegating, so a drag starts even if the outer
                // listener returns false. With no outer listener, the press is consumed.
                return dragLongClickListener == null || dragLongClickListener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    public void setDragLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.dragLongClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition && getAdapter() instanceof DragAdapter) {
                    ((DragAdapter) getAdapter()).moveItem(dragPosition, position);
                    // Keeping dragPosition at the new slot makes the next move start from there.
                    // Dragging from 2 over 5 calls moveItem(2, 5), then over 6 calls moveItem(5,
                    // 6).
                    dragPosition = position;
                }
                // Returning true even when nothing moved stops the grid from scrolling during a
                // drag.
                return true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragPosition = INVALID_POSITION;
                invalidateViews();
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
