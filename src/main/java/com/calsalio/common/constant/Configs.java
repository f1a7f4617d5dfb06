/*
 * Paths of the app's folders on external storage, computed once when Dir is first loaded.
 */
package com.calsalio.common.constant;

import android.os.Environment;

public class Configs {

    /** App storage directories. */
    public static class Dir {
        public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cbeauty";
        public static final String PHOTO = ROOT + "/photo";
        public static final String TEMP_IMAGE = ROOT + "/temp";
    }
}
