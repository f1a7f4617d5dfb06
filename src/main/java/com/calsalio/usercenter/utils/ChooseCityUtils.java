/*
 * Holds one process-wide, mutable city name; it is null until assigned.
 */
package com.calsalio.usercenter.utils;

/**
 * The city last found by "use current location".
 */
public class ChooseCityUtils {

    public static String mLocationCity;
}
