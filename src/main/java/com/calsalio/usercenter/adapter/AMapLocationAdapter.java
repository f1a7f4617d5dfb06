/*
 * Receives location updates from the AMap listener and the platform's provider status callbacks,
 * and writes one debug log line per callback; no location or status data is kept or passed on.
 */
package com.calsalio.usercenter.adapter;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class AMapLocationAdapter implements AMapLocationListener{
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d("onLocationChanged","AMapLocation");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d("onLocationChanged","Location");
    }

    /**
     * The provider name, status code and extras are ignored; only a fixed tag and message are
     * logged.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d("onStatusChanged","Location");
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.d("onProviderEnabled","Location");
    }

    @Override
    public void onProviderDisabled(String s) {
        Log.d("onProviderDisabled","Location");
    }
}
