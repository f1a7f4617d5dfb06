/*
 * Weight wheel dialog with the same flow as the height one: setData supplies the list and
 * setCurrentItem the preset item.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;

import com.calsalio.usercenter.manager.WheelViewManager;

import java.util.List;

/**
 * Weight picker in kg; the value saved is in grams (kg x 1000), as the user model keeps it.
 */
public class WeightDialog extends AbstractBaseDialog {

    public WeightDialog(Context context) {
        super(context, WheelViewManager.DataType.WEIGHT);
        mManager.setUnit("kg");
    }

    public void setData(List<String> weights) {
        mManager.setWeightList(weights);
    }

    public void setCurrentItem(String weight) {
        mManager.setShowData(weight);
    }

    @Override
    protected void apply(String value) {
        // The chosen string is passed to setWeight exactly as the wheel gives it; no conversion
        // happens here.
        mUserModel.setWeight(value);
    }
}
