/*
 * Sends one configured packet repeatedly from a background worker. The worker reads the packet set
 * by setPacket and the count set by setRepeatCount. It sends the packet repeatCount times, five by
 * default, 200 ms apart. It stops early if running goes false, and clears running when done.
 */
package com.calsalio.UdpCore.thread;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.wifi.common.model.PacketModel;

/**
 *
 * 扫描发现线程
 */
public class ScanThread {
	
	boolean running = false;
	
	PacketModel packet = null;
	
	int repeatCount = 5;

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setPacket(PacketModel packet) {
		this.packet = packet;
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		running = true;
		startWorker();
	}

	private void startWorker() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < repeatCount; i++) {
						if (!running) {
							return;
						}
						// A null packet makes each round skip both sending and sleeping, so the
						// loop ends at once.
						if (packet != null) {
							ServiceManager.getInstance().send(packet);
							Thread.sleep(200);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					running = false;
				}
			}
		}, ScanThread.class.getSimpleName());
		worker.start();
	}
}
