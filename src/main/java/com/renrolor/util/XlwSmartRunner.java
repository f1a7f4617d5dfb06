/*
 * Runs DoConfig on the executor thread; any exception is printed as a stack trace and the run
 * ends.
 */
package com.renrolor.util;

class XlwSmartRunner implements Runnable {
    final XlwSmart util;

    XlwSmartRunner(XlwSmart util) {
        this.util = util;
    }

    @Override
    public void run() {
        try {
            util.DoConfig();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
