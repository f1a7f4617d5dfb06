package com.calsalio.ble2.ble;

import java.util.Comparator;

/** 按信号强度从强到弱排序 */
class BleScanner$1$1
        implements Comparator
{
    final BleScanner$1 handler;

    BleScanner$1$1(BleScanner$1 handler){
        this.handler = handler;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareBySignal((BleModel)obj, (BleModel)obj1);
    }

    /**
     * Stronger signal comes first, so -50 sorts before -70. Equal signals compare as 0.
     */
    public int compareBySignal(BleModel leftItem,BleModel rightItem)
    {
        return leftItem.getSignal() != rightItem.getSignal() ? leftItem.getSignal() <= rightItem.getSignal() ? 1 : -1 : 0;
    }

}
