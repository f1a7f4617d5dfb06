/*
 * Stores and reads one long, a time difference, in shared preferences under the key timeDiff,
 * using the application context from AppContext.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.SharePreferencesUtil;

/**
 * 时间差处理类
 */
public final class TimeDiffDeal {

    /**
     * The same key is used by both the setter and the getter.
     */
    public static final String TIME_DIFF_KEY = "timeDiff";

    /**
     * 保存时间差
     *
     * @param timeDiff 时间差
     */
    public static void setTimeDiff(long timeDiff) {
        SharePreferencesUtil.putLong(AppContext.getInstance().getContext().getApplicationContext(), TIME_DIFF_KEY, timeDiff);
    }

    /**
     * 获取时间差
     *
     * @return 保存的时间差
     */
    public static long getTimeDiff() {
        return SharePreferencesUtil.getLong(AppContext.getInstance().getContext().getApplicationContext(), TIME_DIFF_KEY);
    }
}
