/*
 * Thin wrappers over android.util.Log, gated by one static flag. The untagged methods use a fixed
 * default tag at the level their name gives, and log and print both route to debug.
 */
package com.calsalio.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String DEFAULT_TAG = "c-life";
    /**
     * When false, every method here returns without logging.
     */
    public static boolean enabled = true;
 
    /**
     * Throws so the class cannot be instantiated, not even through reflection.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    
     public static void info(String msg) {
        if (enabled) {
            Log.i(DEFAULT_TAG,msg);
        }
    }
    
    public static void debug(String msg) {
    	if (enabled) {
    		Log.d(DEFAULT_TAG,msg);
    	}
    }
    
    public static void error(String msg) {
    	if (enabled) {
    		Log.e(DEFAULT_TAG,msg);
    	}
    }
    
    public static void verbose(String msg) {
    	if (enabled) {
    		Log.v(DEFAULT_TAG,msg);
    	}
    }
    
    // The tagged variants all log at info level.
    public static void info(String tag,String msg) {
        if (enabled) {
            Log.i(tag,msg);
        }
    }
    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.i(tag,msg);
        }
    }
    public static void error(String tag, String msg) {
        if (enabled) {
            Log.i(tag,msg);
        }
    }
    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.i(tag,msg);
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }
}
