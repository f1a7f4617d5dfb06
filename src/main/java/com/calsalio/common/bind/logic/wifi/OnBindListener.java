/*
 * Callback for bind progress values and the final per-device bind outcomes.
 */
package com.calsalio.common.bind.logic.wifi;

public interface OnBindListener<T> {

	void onBindProgress(int progress);

	void onBindFinished(T... obj);
}
