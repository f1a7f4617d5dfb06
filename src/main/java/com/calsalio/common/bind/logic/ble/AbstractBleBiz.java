/*
 * Shared base for BLE binding logic that forwards both constructors to BaseBiz and makes
 * sendCommand do nothing.
 */
package com.calsalio.common.bind.logic.ble;

import android.content.Context;

import com.calsalio.common.bind.logic.BaseBiz;

public abstract class AbstractBleBiz extends BaseBiz {

	public AbstractBleBiz(Context context) {
		super(context);
	}

	public AbstractBleBiz(Context context, int moduleId) {
		super(context, moduleId);
	}

	@Override
	public void sendCommand(String command) {

	}

}
