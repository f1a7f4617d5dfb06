/*
 * Callback contract for step notifications during a water and oil measurement flow.
 */
package com.calsalio.cbeauty.listener;

public interface IWaterOilListener {
    void onWaterOilStepR();
    void onWaterOilStepS();
    void onWaterOilStepT();
    void onWaterOilStepU();

    void onWaterOilStepF();
    void onWaterOilStepG();
    void onWaterOilStepH();
    void onWaterOilStepI();
    void onWaterOilStepJ();
}
