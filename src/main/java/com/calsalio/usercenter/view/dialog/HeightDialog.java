/*
 * Height wheel dialog: setData supplies the list, setCurrentItem the preset item, and the saved
 * string is stored in the user model's height unchanged.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;

import com.calsalio.usercenter.manager.WheelViewManager;

import java.util.List;

/**
 * Height picker in cm.
 */
public class HeightDialog extends AbstractBaseDialog {

    public HeightDialog(Context context) {
        super(context, WheelViewManager.DataType.HEIGHT);
        // The unit is set in the same message as construction, so it is in place before the posted
        // show() runs.
        mManager.setUnit("cm");
    }

    public void setData(List<String> heights) {
        mManager.setHeightList(heights);
    }

    public void setCurrentItem(String height) {
        mManager.setShowData(height);
    }

    @Override
    protected void apply(String value) {
        mUserModel.setHeight(value);
    }
}
