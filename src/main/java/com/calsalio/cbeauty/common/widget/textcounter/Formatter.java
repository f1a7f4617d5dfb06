/*
 * Turns a counter value into the styled text that CounterView shows on each animation frame.
 */
package com.calsalio.cbeauty.common.widget.textcounter;

import android.text.SpannableString;

/** Shows one step of a CounterView. */
public interface Formatter {
    SpannableString format(String prefix, String suffix, float value);
}
