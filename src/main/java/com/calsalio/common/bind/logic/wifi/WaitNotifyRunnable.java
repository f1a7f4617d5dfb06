/*
 * Wakes all threads waiting on WiFiBindBiz.lock; it runs on its own thread so callers never block
 * on that monitor.
 */
package com.calsalio.common.bind.logic.wifi;

class WaitNotifyRunnable implements Runnable {
  final WiFiBindBiz biz;

  WaitNotifyRunnable(WiFiBindBiz wiFiBindBiz) {
  biz = wiFiBindBiz;
  }

  @Override
  public void run() {
          synchronized (biz.lock) {
          biz.lock.notifyAll();
          }
  }
}
