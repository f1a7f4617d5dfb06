/*
 * Broadcasts UDP packets whose sizes follow the values ConfigwlHelper.buildConfigPacket derives
 * from ssid and key, all on one shared scheduled thread. run starts the work one second later, and
 * checkRetry repeats the whole sequence until sendFlag is cleared or the timeOut deadline passes.
 */
package com.renrolor.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ConfigWireless {
	
	public static String ssid;
	public static String key;
	/**
	 * An absolute deadline compared with System.currentTimeMillis, not a duration; 0 disables it.
	 */
	public static long timeOut;// ms
	/**
	 * Reset by run and raised once per broadcast, so each value adds 20.
	 */
	public static int progress = 0;
	
	public static boolean sendFlag = false;
	public static byte[] configPacket; 
	
	private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> future;
	
	private ConfigWireless(){}

	private static ConfigWireless instance;
	
	public static ConfigWireless getInstance(){
		if(instance == null){
            synchronized(ConfigWireless.class){
            	if(instance == null){
            		instance = new ConfigWireless();
                }
            }
        }
        return instance;
	}
	
	public void run(){
		sendFlag = true;
		progress = 0;
		UdpClient.getInstance().closeConnect("255.255.255.255");
		if(service.isShutdown()){
			service = Executors.newSingleThreadScheduledExecutor();
		}
		future = service.schedule(new Runnable() {
			@Override
			public void run() {
				try {
					checkRetry();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1, TimeUnit.SECONDS);
	}
	
	public void cancel(){
		sendFlag = false;
		// Interrupting makes a pending Thread.sleep throw, so the closing XlwSmartResponse cancel
		// is skipped; stop instead lets the current pass finish.
		if(future != null)
			future.cancel(true);
		future = null;
	}
	
	public void stop(){
		sendFlag = false;
	}
	
	public void shutdown(){
		if(future != null)
			future.cancel(true);
		
		if(!service.isShutdown()){
			service.shutdown();
		}
	}

	final void checkRetry() throws Exception{
		while(sendFlag){
			long time = System.currentTimeMillis();
			if(timeOut != 0 && time > timeOut) 
				break;

			int[] value = ConfigwlHelper.buildConfigPacket(ssid, key);
			for(int i=0;i<value.length;i++){
				// A value of 291 gives a 355-byte packet; only the size varies, since every packet
				// holds 0, 1, 2 and so on through the byte cast.
				int length = value[i] + 64;
				byte[] bytes = new byte[length];
				for(int j=0;j<bytes.length;j++){
					bytes[j] = (byte) j;
				}

				for(int k=0;k<20;k++){
					UdpClient.getInstance().sendBroadCastSignaling("255.255.255.255", bytes);
					progress++;
					Thread.sleep(3);
				}
				Thread.sleep(40);
			}
		}
		sendFlag = false;
		XlwSmartResponse.getInstance().cancel();
	}
}
