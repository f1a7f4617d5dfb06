/*
 * Wires a set of singleton helpers into one device API and forwards their events to a single
 * XlwDeviceListener. Construction runs LibraryInit, which resets and starts the smart-config
 * responder, LAN search, status checker and the local and app clients. It also installs relay
 * callbacks that update the XlwDeviceCheck device list before asking the outer listener.
 * Connecting, sending and status queries look up a device's IP and state by its 12-character MAC
 * in that list, and DoSend tries the local path before the server.
 */
package com.renrolor.util;

import android.os.SystemClock;
import android.util.Log;

public class XlwDevice {
	/**
	 * Created lazily by getInstance, but the constructor is public, and every new XlwDevice reruns
	 * LibraryInit against the same helper singletons.
	 */
	private static XlwDevice m_inst = null;
	
	// error code
	public static final int ERR_BUSY = -1;
	public static final int ERR_MAC_INVALID = -2;
	public static final int ERR_IP_NOT_EXIST = -3;
	public static final int ERR_MAC_NOT_EXIST = -4;
	public static final int ERR_DEVICE_OFFLINE = -11;
	public static final int ERR_TIMER_OUT = -10;
	
	private static final String LIB_VER = "v3.0-beta3";
	
	/**
	 * Records which smart-config engine was started last: 0 for none, 2 for ConfigWireless
	 * (SmartConfigV2_Start) and 3 for XlwSmart (SmartConfigStart). SmartConfigProgressGet switches
	 * on this value.
	 */
	private int m_iSmartV = 0;
	
	public static interface XlwDeviceListener
	{
		public boolean onSmartFound(String mac, String ip, String ssid, String pass, String exData);
		public boolean onSearchFound(String mac, String ip, String ssid, String pass, String exData);
		public void onStatusChange(String mac, int status);
		public void onSendError(String mac, int tcpUdp, int errno);
		public void onReceive(String mac, byte[] data, int length);
	}
	
	/**
	 * Receives every relayed event. While it is null the relays drop events, and smart or search
	 * results are not added to the device list.
	 */
	XlwDeviceListener m_listener = null;
	public void SetXlwDeviceListener(XlwDeviceListener listener)
	{
		m_listener = listener;
	}
	
	public static XlwDevice getInstance()
	{
		if ( m_inst == null ) 
			m_inst = new XlwDevice();
		return m_inst;
	}
	
	public XlwDevice()
	{
		LibraryInit();
	}
	
	public void LibraryInit()
	{
		Log.v("xlw", "LibraryInit, version=" + LIB_VER);
		
		// Each helper is cancelled before its DoInit, so LibraryInit can run again from another
		// instance and restart it.
		XlwSmartResponse smartResponse = XlwSmartResponse.getInstance();
		smartResponse.cancel();
		smartResponse.DoInit();
		smartResponse.SetListener(new XlwSmartResponse.XlwSmartResponseListener(){
			@Override
			public void onSmartFound(String mac, String ip, String ssid,
					String pass, String exData) {				
				if ( m_listener != null ){
					// Any local connection to this MAC is closed first, because the entry's IP is
					// replaced next. The device is then registered as LOCAL_ONLINE before the
					// listener sees it. If the listener returns false the entry is removed again;
					// if it returns true the responder is cancelled.
					XlwClientLocal.getInstance( ) .DoClose(mac);
					XlwDeviceCheck.getInstance().DeviceUpdate(mac, ip);
					if ( !m_listener.onSmartFound(mac, ip, ssid, pass, exData) )
						XlwDeviceCheck.getInstance().DeviceDel(mac);
					else
						XlwSmartResponse.getInstance().cancel();
				}
			}
		});
		
		XlwDeviceSearch deviceSearch = XlwDeviceSearch.getInstance();
		deviceSearch.cancel();
		deviceSearch.DoInit();
		deviceSearch.SetDeviceSearchListener(new XlwDeviceSearch.DeviceSearchListener(){
			@Override
			public void onSearchFound(String mac, String ip, String ssid,
					String bssid, String exData) {				
				if ( m_listener != null ){
					// Registration works as for smart results, but the search is never cancelled
					// here, whatever the listener returns. The fourth value arrives as bssid and
					// is passed on in the pass slot.
					XlwDeviceCheck.getInstance().DeviceUpdate(mac, ip);
					if ( !m_listener.onSearchFound(mac, ip, ssid, bssid, exData) )
						XlwDeviceCheck.getInstance().DeviceDel(mac);
				}
			}
		});
		
		XlwDeviceCheck deviceCheck = XlwDeviceCheck.getInstance();
		deviceCheck.cancel();
		deviceCheck.SetDeviceCheckListener(new XlwDeviceCheck.DeviceCheckListener(){
			@Override
			public void onStatusChange(String mac, int status) {
				// Only the offline transition closes the local connection; the status is forwarded
				// to the listener in every case.
				if ( status == XlwDeviceCheck.STATUS_LOCAL_OFFLINE )
					XlwClientLocal.getInstance( ) .DoClose(mac);
				if ( m_listener != null )
					m_listener.onStatusChange(mac, status);
			}
		});
		// Each device is probed once it has been silent for 3000 ms. SetStatusCheck can change
		// this later.
		XlwDeviceCheck.getInstance().m_checkInerval = 3000;
		XlwDeviceCheck.getInstance().DoInit();
		// run only schedules the check loop on the checker's executor, so LibraryInit does not
		// block here.
		XlwDeviceCheck.getInstance().run();
		
		XlwClientLocal.getInstance().DoInit();
		XlwClientLocal.getInstance().SetXlwLocalClientListener(new XlwClientLocal.XlwClientLocalListener(){
			@Override
			public void onSendError(String mac, int errno) {
				if ( m_listener != null )
					m_listener.onSendError(mac, 0, errno);
			}

			@Override
			public void onReceive(String mac, byte[] buffer, int length) {
				if ( m_listener != null )
					m_listener.onReceive(mac, buffer, length);
			}
		});
		
		XlwClientApp.getInstance().SetAppClientListener(new XlwClientApp.XlwClientAppListener(){
			@Override
			public void onSendError(String mac, int tcpUdp, int errno) {
				if ( m_listener != null )
					m_listener.onSendError(mac, tcpUdp, errno);
			}

			@Override
			public void onReceive(String mac, byte[] buffer, int length) {
				if ( m_listener != null )
					m_listener.onReceive(mac, buffer, length);
			}
		});
		XlwClientApp.getInstance().DoInit();
		XlwClientApp.getInstance().start();
	}
	
	public void LibraryRelease()
	{
		Log.v("xlw", "LibraryRelease");
		
		ConfigWireless.getInstance().cancel();
		XlwDeviceCheck.getInstance().cancel();
		XlwSmartResponse.getInstance().cancel();
		
		XlwClientLocal.getInstance().DoInit();
	}
	
	public String GetLibraryVersion()
	{
		return LIB_VER;
	}
	
	public void SetServer(String hostNames)
	{
		XlwClientApp.getInstance().SetServer(hostNames);
	}
	
	public void SetServerTimerout(int timerout)
	{
		XlwClientApp.getInstance().m_sendTimerout = timerout;
	}
	
	/**
	 * A negative interval becomes 0, which keeps the loop reading replies but stops all probes.
	 * Cancelling and scheduling again also restarts checking if LibraryRelease or cancel had
	 * stopped it.
	 */
	public void SetStatusCheck(int flagV2)
	{
		int V2 = flagV2;
		
		if ( V2 < 0 ) V2 = 0;
		
		Log.v("xlw", "set status check interval " + String.valueOf(V2));
		
		XlwDeviceCheck.getInstance().m_checkInerval = V2;
		XlwDeviceCheck.getInstance().cancel();
		XlwDeviceCheck.getInstance().run();
	}
	
	public void SetLocalDataPort(int port)
	{
		Log.v("xlw", "set local data port " + String.valueOf(port) );
		
		XlwClientLocal.getInstance().m_port = port;
	}
	
	// =========================================================================
	public void DeviceSearch()
	{
		Log.v("xlw", "start device search...");
		XlwDeviceSearch.getInstance().DeviceClear();
		XlwDeviceSearch.getInstance().m_countNeedSearch = 10;
		XlwDeviceSearch.getInstance().m_tickNeedSearch = System.currentTimeMillis();
		XlwDeviceSearch.getInstance().cancel();
		XlwDeviceSearch.getInstance().run();
	}
	
	public void DeviceSearchStop()
	{
		Log.v("xlw", "stop device search...");
		XlwDeviceSearch.getInstance().cancel();
	}
	
	/**
	 * Clears both lists, although DeviceCount and the index getters read only the XlwDeviceCheck
	 * list.
	 */
	public void DeviceClear()
	{
		XlwDeviceSearch.getInstance().DeviceClear();
		XlwDeviceCheck.getInstance().DeviceClear();
	}
	
	public int DeviceCount()
	{
		return XlwDeviceCheck.getInstance().DeviceCountGet();
	}
	
	/**
	 * at must be below DeviceCount(); otherwise the list throws IndexOutOfBoundsException.
	 */
	public String DeviceMacGet(int at)
	{
		return XlwDeviceCheck.getInstance().DeviceMacGet(at);
	}
	
	public String DeviceIpGet(int at)
	{
		return XlwDeviceCheck.getInstance().DeviceIpGet(at);
	}
	
	/**
	 * Returns "" when the MAC is not in the checker's list.
	 */
	public String DeviceIpGet(String mac)
	{
		return XlwDeviceCheck.getInstance().DeviceIpGet(mac);
	}
	
	/**
	 * An unknown MAC reports STATUS_LOCAL_OFFLINE, so it looks the same as a known device that
	 * went silent.
	 */
	public int DeviceStatusGet(String mac)
	{
		return XlwDeviceCheck.getInstance().DeviceStatusGet(mac);
	}
	
	// ========================================================================
	public boolean SmartConfigV2_Start(String ssid, String pass, int timerout)
	{
		int tOut;
		
		Log.v("xlw", String.format("SmartConfigV2_Start(), ssid=%s, timeout=%d", ssid, timerout));
		
		// check key length
		if ( pass.length( ) > 63 )
			return false;
		
		tOut = timerout;
		if ( tOut < 10000 )
			tOut = 10000;
		if ( tOut > 120000 )
			tOut = 120000; 
		
		XlwSmartResponse.getInstance().cancel();
		ConfigWireless.getInstance().cancel();
		XlwSmart.getInstance().cancel();
		SystemClock.sleep(50);
		if ( !XlwSmartResponse.getInstance().run() )
			return false;
		
		ConfigWireless.ssid = ssid;
		ConfigWireless.key = pass;
		ConfigWireless.timeOut = System.currentTimeMillis() + tOut - 3000;
		ConfigWireless.getInstance().run();
		
		m_iSmartV = 2;
		
		return true;
	}
	
	/**
	 * Follows the same sequence as SmartConfigV2_Start but drives XlwSmart with a 1000 ms margin.
	 * For example, 200000 clamps to 120000, giving a deadline of now + 119000.
	 */
	public boolean SmartConfigStart(String ssid, String pass, int timerout)
	{
		int tOut;
		
		Log.v("xlw", String.format("SmartConfigStart(), ssid=%s, timeout=%d", ssid, timerout));
		
		// check key length
		if ( pass.length( ) > 63 )
			return false;
		
		tOut = timerout;
		if ( tOut < 10000 )
			tOut = 10000;
		if ( tOut > 120000 )
			tOut = 120000; 
		
		XlwSmartResponse.getInstance().cancel();
		ConfigWireless.getInstance().cancel();
		XlwSmart.getInstance().cancel();
		SystemClock.sleep(50);
		if ( !XlwSmartResponse.getInstance().run() )
			return false;
		
		XlwSmart.ssid = ssid;
		XlwSmart.pass = pass;
		XlwSmart.timeOut = System.currentTimeMillis() + tOut - 1000;
		XlwSmart.getInstance().run();
		
		m_iSmartV = 3;
		
		return true;
	}
	
	/**
	 * The responder and XlwSmart are cancelled, but ConfigWireless gets stop instead. m_iSmartV is
	 * kept, so progress still reads from the last engine.
	 */
	public void SmartConfigStop()
	{
		Log.v("xlw", String.format("SmartConfig is stop"));
		
		XlwSmartResponse.getInstance().cancel();
		XlwSmart.getInstance().cancel();
		ConfigWireless.getInstance().stop();
	}
	
	/**
	 * Returns 0 until a smart config has been started since construction.
	 */
	public int SmartConfigProgressGet()
	{
		int progress = 0;
		
		if ( m_iSmartV == 3 )
		{
			progress = XlwSmart.progress;
		}
		else if ( m_iSmartV == 2 )
		{
			progress = ConfigWireless.getInstance().progress;
		}
		
		return progress;
	}
	
	
	/**
	 * Returns ERR_MAC_INVALID unless mac has exactly 12 characters, and ERR_IP_NOT_EXIST if the
	 * checker has no entry for it. Otherwise the local client's result is passed through
	 * unchanged.
	 */
	public int DeviceConnect(String mac)
	{
		Log.v("xlw", String.format("DeviceConnect(), mac=%s", mac));
		
		if (( mac == null )||(mac.length()!=12))
			return ERR_MAC_INVALID;
		
		String IP = XlwDeviceCheck.getInstance().DeviceIpGet(mac);
		if ( IP.equals("") ) 
			return ERR_IP_NOT_EXIST;
		
		return XlwClientLocal.getInstance().DoConnect(mac, IP);
	}
	
	public int DeviceIsConnected(String mac)
	{
		Log.v("xlw", String.format("DeviceIsConnected(), mac=%s", mac));
		
		if (( mac == null )||(mac.length()!=12))
			return ERR_MAC_INVALID;
		
		return XlwClientLocal.getInstance().IsConnected(mac);
	}
	
	public int DoSendLocal(String mac, byte[] dat, int len)
	{
		if (( mac == null )||(mac.length()!=12))
			return ERR_MAC_INVALID;
		
		// A send goes local only when the device has an IP and is LOCAL_ONLINE, so a known but
		// offline device also yields ERR_IP_NOT_EXIST.
		String IP = DeviceIpGet(mac);
		int status = DeviceStatusGet(mac);
		
		Log.v("xlw", String.format("mac=%s, i=%s, status=%d", mac, IP, status));
		if ( IP.equals("") || (status != XlwDeviceCheck.STATUS_LOCAL_ONLINE) )
			return ERR_IP_NOT_EXIST;
		
		Log.v("xlw", String.format("DoSendLocal(), mac=%s, length=%d", mac, len));
		
		return XlwClientLocal.getInstance().DoSend(mac, IP, dat, len);
	}
	
	public int DoSendServer(String mac, byte[] dat, int len)
	{
		if (( mac == null )||(mac.length()!=12))
			return ERR_MAC_INVALID;
		
		Log.v("xlw", String.format("DoSendServer(), mac=%s, length=%d", mac, len));
		
		return XlwClientApp.getInstance().DoSend(mac, dat, len);
	}
	
	/**
	 * Only ERR_IP_NOT_EXIST from the local path triggers the server fallback. ERR_MAC_INVALID and
	 * every other local result are returned as they are.
	 */
	public int DoSend(String mac, byte[] dat, int len)
	{
		Log.v("xlw", String.format("DoSend(), mac=%s, length=%d", mac, len));
		int iRet = DoSendLocal(mac, dat, len);
		if ( iRet == ERR_IP_NOT_EXIST )
			iRet = DoSendServer(mac, dat, len);
		
		return iRet;
	}
}
