/*
 * Area wheel dialog that can preset the selected province, city and area names and stores the
 * saved value as the user's city.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;

import com.calsalio.usercenter.manager.WheelViewManager;

/**
 * Province / city / area picker; the value saved is "province-city-area".
 */
public class AddressDialog extends AbstractBaseDialog {

    private String province, city, area;

    public AddressDialog(Context context) {
        super(context, WheelViewManager.DataType.AREA);
    }

    public void setCurrentProviceName(String name) {
        province = name;
    }

    public void setCurrentCityName(String name) {
        city = name;
    }

    public void setCurrentAreaName(String name) {
        area = name;
    }

    @Override
    protected void show() {
        // The wheel is shown first and the presets are handed to the manager afterwards; a name
        // left null is not passed on.
        super.show();
        if (province != null) {
            mManager.setCurrentProviceName(province);
        }
        if (city != null) {
            mManager.setCurrentCityName(city);
        }
        if (area != null) {
            mManager.setCurrentAreaName(area);
        }
    }

    @Override
    protected void apply(String value) {
        // The whole saved string goes into the city field.
        mUserModel.setCity(value);
    }
}
