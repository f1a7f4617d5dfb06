/*
 * Holds one shared Gson; getGson and getInstance both return that same object.
 */
package com.calsalio.common.utils;

import com.google.gson.Gson;


public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static Gson getInstance() {
        return gson;
    }

}
