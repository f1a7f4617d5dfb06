package com.calsalio.cbeauty.fragment.recod;

import android.view.View;

class WaterOilBaseFragment$1 implements View.OnClickListener {
    final WaterOilBaseFragment fragment;

    /**
     * Holds the fragment so a click goes back to the current instance.
     */
    WaterOilBaseFragment$1(WaterOilBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick();
    }
}
