/*
 * Turns a progress value into label text such as "42%"; a fraction goes through setSmoothPercent,
 * which scales it and hands the whole percent to setProgress.
 */
package com.calsalio.cbeauty.widget.progresswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The percentage inside the download ring, e.g. "42%". */
public class AnimTextView extends TextView {

    public AnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fraction 0..1. */
    public void setSmoothPercent(float percent) {
        // The cast truncates: 0.429 gives 42, and 0.999 gives 99.
        setProgress((int) (percent * 100));
    }

    /** Percent 0..100 (the "progress" property animated by DownloadWidget). */
    public void setProgress(int progress) {
        setText(progress + "%");
    }
}
