/*
 * Runs DoSearch on the executor thread and drops any exception it throws, so a failed search ends
 * without notice.
 */
package com.renrolor.util;

class XlwDeviceSearchRunner implements Runnable{
    final XlwDeviceSearch util;
    XlwDeviceSearchRunner(XlwDeviceSearch util) {
        this.util = util;
    }
    @Override
    public void run() {
        try {
            util.DoSearch();
        } catch (Exception e) {

        }
    }
}
