package com.calsalio.UdpCore.smartlink.callback;

/** Counts configuration steps; onConfigure is called as each step (a device bound) completes. */
public abstract class OnDiffComplayEvents {
    protected int diffCounts;

    public OnDiffComplayEvents(int diffCounts) {
        this.diffCounts = diffCounts;
    }

    public abstract void onConfigure(Object context);
}
