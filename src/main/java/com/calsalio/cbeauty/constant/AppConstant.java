package com.calsalio.cbeauty.constant;

import android.os.Environment;

/** App constants. */
public class AppConstant {
    /** Folder of the downloaded course packages and their unzipped step videos. */
    public static final String courseDownloadPath = Environment.getExternalStorageDirectory().getPath() + "/cbeauty/course/";
}
