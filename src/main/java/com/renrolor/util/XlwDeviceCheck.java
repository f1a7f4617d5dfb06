/*
 * Tracks known devices by MAC and keeps each one's local reachability current by probing it over
 * UDP. run schedules checkStatus on a single-thread executor. That loop sends req_search datagrams
 * to port 25000, polls one socket with a 1 ms timeout, and hands replies to DoCheckResponse, which
 * refreshes the matching entry. Online and offline transitions are posted to m_handler, so the
 * listener runs on the handler's thread rather than the executor's. m_devices is shared: the
 * writers and the probe pass lock on this, while the plain getters read it without locking.
 */
package com.renrolor.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XlwDeviceCheck {
	private static XlwDeviceCheck instance = null;								// 单例
	/**
	 * One executor is shared by all instances; run replaces it after shutdown.
	 */
	private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
	
    public boolean m_runFlag = false;                                   // run flag
	/**
	 * In milliseconds, how long a device may go without a reply before probing starts. A value of
	 * 0 or less turns probing off, while replies are still read.
	 */
	public int m_checkInerval = 0;                                         // check interval
	public ArrayList<XlwDeviceIp>  m_devices = new ArrayList<XlwDeviceIp>(); // device tick array
	public static final int	STATUS_OFFLINE = 1;
	public static final int STATUS_ONLINE = 2;
	/**
	 * An entry is LOCAL_ONLINE when it is added or when it replies, and LOCAL_OFFLINE after too
	 * many unanswered probes.
	 */
	public static final int STATUS_LOCAL_OFFLINE = 10;
	public static final int STATUS_LOCAL_ONLINE = 11;
	
	/**
	 * A device is marked offline after more than this many unanswered probes. With a 3000 ms
	 * interval, a silent device is probed at about 3000, 3100 … 5000 ms after its last reply (21
	 * probes). It is then marked offline on the pass about 100 ms later.
	 */
	private static final int MAX_CHECK_COUNT = 20;
	/**
	 * Minimum gap in ms between two probes to the same online device.
	 */
	private static final int DISCOVER_INTERVAL = 100;
	private static final int MSG_LOCAL_OFFLINE = 25150;
	private static final int MSG_LOCAL_ONLINE = 25151;
	
	// 接口回调
	public static interface DeviceCheckListener
	{
		// device checked
		void onStatusChange(String mac, int status);
	}
	DeviceCheckListener m_listener = null;
	
	public void SetDeviceCheckListener(DeviceCheckListener listen)
	{
		m_listener = listen;
	}
	
	private DatagramSocket m_socket = null;
	private int m_sn = 0;
	private ScheduledFuture<?> future = null;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * status callbacks run there and not on the executor thread.
	 */
	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
					
			if ( msg.what == MSG_LOCAL_OFFLINE )
			{
				String mac = msg.getData().getString("mac");
				if ( m_listener != null )
					m_listener.onStatusChange(mac, STATUS_LOCAL_OFFLINE);
			}
			if ( msg.what == MSG_LOCAL_ONLINE )
			{
				String mac = msg.getData().getString("mac");
				if ( m_listener != null )
					m_listener.onStatusChange(mac, STATUS_LOCAL_ONLINE);
			}
		}
	};

	/**
	 * tickCheck is the time of the last reply or offline probe, tickSend the time of the last
	 * online probe, and sendCount the number of probes since the last reply.
	 */
	private class XlwDeviceIp
	{
		public String ip = "";
		public String mac = "";
		public int status;
		public long tickCheck = 0;	// ms
		public long tickSend = 0;	// ms
		public int sendCount = 0;
	};
	
	// 构造函数（单例）
	private XlwDeviceCheck() { }
	
	public static XlwDeviceCheck getInstance(){
		if (instance == null){
			instance = new XlwDeviceCheck();
		}
		return instance;
	}
	
	// 初始化
	public synchronized void DoInit()
	{
		m_devices.clear();
	}
	
	/**
	 * Schedules one checkStatus loop to start 1 ms from now. The loop runs until m_runFlag is
	 * cleared, and any exception ends it and is discarded.
	 */
	public void run(){
    	m_runFlag = true;
    	
    	// loop
    	if (service.isShutdown()) service = Executors.newSingleThreadScheduledExecutor();
    	future = service.schedule(new Runnable(){
			@Override
			public void run() {
				try {
					checkStatus();
				} catch (Exception e) {
					
				}
			}		
    	}, 1, TimeUnit.MILLISECONDS);
    }

	// stop repeat sending
    public void stop(){
        m_runFlag = false;
    }
    
    // cancel schedule sending
    public void cancel(){
    	m_runFlag = false;
        if (future != null) future.cancel(true);
        future = null;
    }
    
    public synchronized void DeviceClear()
    {
    	m_devices.clear();
    }
    
    public int DeviceCountGet()
    {
    	return m_devices.size();
    }
    
    public String DeviceMacGet(int at)
    {
    	return m_devices.get(at).mac;
    }
    
    public String DeviceIpGet(int at)
    {
    	return m_devices.get(at).ip;
    }
    
    public String DeviceIpGet(String mac)
    {
    	int at = DeviceIndexGet(mac);
    	if ( at < 0 ) return "";
    	else return m_devices.get(at).ip;
    }
    
    /**
     * An unknown MAC reports STATUS_LOCAL_OFFLINE.
     */
    public int DeviceStatusGet(String mac)
    {
    	int at = DeviceIndexGet(mac);
    	if ( at < 0 ) return STATUS_LOCAL_OFFLINE;
    	else return m_devices.get(at).status;
    }
    
    /**
     * Adds or refreshes an entry as LOCAL_ONLINE and restarts its counters, so a MAC is never
     * stored twice. Unlike DoCheckResponse, it never posts a status message.
     */
    public synchronized void DeviceUpdate(String mac, String ip)
    {
    	int index = DeviceIndexGet(mac);
    	if ( index >= 0 )
		{
			m_devices.get(index).ip = ip;
			m_devices.get(index).status = STATUS_LOCAL_ONLINE;
			m_devices.get(index).tickCheck = System.currentTimeMillis();
			m_devices.get(index).tickSend = 0;
	 		m_devices.get(index).sendCount = 0;
	 		
	 		Log.v("xlw", String.format("index=%d, mac=%s, status=%d", index, mac, 
	 				m_devices.get(index).status));
		}
		else
		{ 
			// save to list
			XlwDeviceIp item = new XlwDeviceIp();
    		item.mac = mac;
    		item.ip = ip;
    		item.status = STATUS_LOCAL_ONLINE;
    		item.tickCheck = System.currentTimeMillis();
    		item.tickSend = 0;
    		item.sendCount = 0;
    		m_devices.add(item);
		}
    }
    
    public synchronized void DeviceDel(String mac)
    {
    	int at = DeviceIndexGet(mac);
    	if ( at >= 0 )
    		m_devices.remove(at);
    }
    
    /**
     * Shuts down the shared executor; a later run creates a new one.
     */
    public void shutdown(){
        if (future != null) future.cancel(true);
        if (!service.isShutdown()) service.shutdown();
    }
	
	private DatagramSocket SocketUdpInit()
	{
		DatagramSocket m_socket = null;
		
		try {
			m_socket = new DatagramSocket();
			// The 1 ms receive timeout keeps checkStatus from blocking, so the loop alternates
			// sending and polling almost continuously. Returns null if the socket cannot be
			// opened.
			m_socket.setSoTimeout(1);
		} catch (IOException e) {
			m_socket = null;
		}
		
		return m_socket;
	}
	
	private void SocketUdpClose(DatagramSocket socket) {
		if (socket == null) return;
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
	
	private boolean SocketUdpSend(final DatagramSocket socket, byte[] data, final int len, 
			final String ip, final int port) {

		if (socket == null) return false;
		try {
			final InetAddress target = InetAddress.getByName(ip);
			
			socket.send(new DatagramPacket(data, len, target, port));
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}
	
	private boolean SocketUdpSend(DatagramSocket socket, String data, String ip, int port) {
		// Uses the character count as the byte length, which matches for the ASCII probe text
		// built in checkStatus.
		return SocketUdpSend(socket, data.getBytes(), data.length(), ip, port);
	}
	
	/**
	 * Returns the received length and appends the sender's address to ip, or returns 0 on timeout
	 * or error.
	 */
	public int SocketUdpRecv(DatagramSocket socket, byte[] buffer, StringBuffer ip) 
	{
		DatagramPacket m_packet = null;
		
		if (socket == null) return 0;
		
		try {
			m_packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(m_packet);
			
			ip.append(m_packet.getAddress().getHostAddress());
			return m_packet.getLength();
		} catch (IOException e) {
			return 0;
		}
	}
	
	/**
	 * Opens a fresh socket and resets m_sn each time it starts. The socket is closed only after
	 * the flag ends the loop.
	 */
	final void checkStatus() throws Exception
    {
        byte[] m_buff = new byte[1024];
        DatagramPacket m_packet = new DatagramPacket(m_buff, m_buff.length);
        
        m_sn = 0;
        m_socket = SocketUdpInit();
        while ( m_runFlag )
        {
        	// send status check
        	long nowtick = System.currentTimeMillis();
        	
        	if ( m_checkInerval <= 0 )
        		;
        	else{
	        	synchronized (this) {
	        	for ( int IdIndex=0; IdIndex<m_devices.size(); ++IdIndex )
	        	{	
	        		// Skips devices heard from within m_checkInerval, and re-probes online devices
	        		// at most every DISCOVER_INTERVAL ms.
	        		if ( nowtick-m_devices.get(IdIndex).tickCheck < m_checkInerval ) continue;				// check interval
	        		if ( nowtick - m_devices.get(IdIndex).tickSend < DISCOVER_INTERVAL ) continue;				// send interval
	        		
	        		// Offline devices get one probe per check interval, by moving tickCheck,
	        		// instead of the faster online cadence. Entries without an IP are left alone.
	        		if ( m_devices.get(IdIndex).status == STATUS_LOCAL_OFFLINE )
	        		{
	        			if ( !m_devices.get(IdIndex).ip.equals("") )
	        			{ // only for local device
		        			SocketUdpSend(m_socket, 
									String.format("req_search:sn=%d,", m_sn),
									m_devices.get(IdIndex).ip, 25000 );
	        			
		        			// next frame
		   	        		m_sn++;
		   	                // The sequence number wraps from 255 to 1, so 0 appears only on the
		   	                // first probe after the loop starts.
		   	                if ( m_sn == 256 ) m_sn = 1;
	        			
		        			m_devices.get(IdIndex).tickCheck = nowtick;
	        			}
	        		}
	        		else if ( m_devices.get(IdIndex).sendCount > MAX_CHECK_COUNT )
	        		{
	        			m_devices.get(IdIndex).status = STATUS_LOCAL_OFFLINE;
	        			
	        			Message message = new Message();
	        			message.what = MSG_LOCAL_OFFLINE;
	        			Bundle data = new Bundle();
	        			data.putString("mac", m_devices.get(IdIndex).mac);
	        			message.setData(data);
	        			m_handler.sendMessage(message);
	        		}
	        		else
	        		{
	        			SocketUdpSend(m_socket, 
								String.format("req_search:sn=%d,", m_sn),
								m_devices.get(IdIndex).ip, 25000 );
	        			
	        			m_devices.get(IdIndex).tickSend = nowtick;
	        			m_devices.get(IdIndex).sendCount++;
	        			
	        			// next frame
	   	        		m_sn++;
	   	                if ( m_sn == 256 ) m_sn = 1;
	        		}
	        	}
	        	}
        	}
        	
        	// recv data
        	int len = 0;
        	try {
				// A timeout throws and leaves len at 0. Each pass reads one datagram of at most
				// 1024 bytes.
				m_socket.receive(m_packet);
				len = m_packet.getLength();
			} catch (IOException e) {}

        	if ( len > 0 ) 
        	{
        		DoCheckResponse( m_packet.getAddress().getHostAddress(), 
        				new String(m_buff, 0, len));
        	}
        }
        
        SocketUdpClose(m_socket);
        m_runFlag = false;
    }
	
	/**
	 * Accepts only rsp_search replies whose fields come in the order: an optional sn, then mac,
	 * ver and cap. Anything else is dropped, and ver and cap are required but not stored. A reply
	 * resets the entry's counters and IP, and MSG_LOCAL_ONLINE is posted only on a change from
	 * another status. An unknown MAC is added through DeviceUpdate without any message.
	 */
	private synchronized void DoCheckResponse(String ip, String data)
	{
		XlwString.StrRet rkey;
		XlwString.StrRet rval;
		String mac;
		String ver;
		String cap;
		
		// get header
		rval = XlwString.StrGetHeadAndCut(data, ":");
        if ( !rval.key.equals("rsp_search") ) return ;
        
        // get sn
        rkey = XlwString.StrGetKeyValueAndCut(rval.left, "=", ",");
        // When sn is present it is skipped, so the next pair must be mac.
        if ( rkey.key.equals("sn") )
        	rkey = XlwString.StrGetKeyValueAndCut(rkey.left, "=", ",");
        
        // get mac
        if ( !rkey.key.equals("mac") ) return;
       	mac = rkey.value;
        
        // get version
        rkey = XlwString.StrGetKeyValueAndCut(rkey.left, "=", ",");
        if ( !rkey.key.equals("ver") ) return;
        ver = rkey.value;
        
        // get cap
        rkey = XlwString.StrGetKeyValueAndCut(rkey.left, "=", ",");
       	if ( !rkey.key.equals("cap") ) return;
       	cap = rkey.value;
       	
       	// save ip to list
       	int index = DeviceIndexGet(mac);
       	if ( index < 0 )
		{
       		DeviceUpdate(mac, ip);
		}
		else
		{
			m_devices.get(index).tickCheck = System.currentTimeMillis();
			m_devices.get(index).tickSend = 0;
			m_devices.get(index).sendCount = 0;
			m_devices.get(index).ip = ip;
			if ( m_devices.get(index).status != STATUS_LOCAL_ONLINE )
			{
				m_devices.get(index).status = STATUS_LOCAL_ONLINE;
				
				Message message = new Message();
				message.what = MSG_LOCAL_ONLINE;
				Bundle bundle = new Bundle();
				bundle.putString("mac", mac);
				message.setData(bundle);
				m_handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Linear search that returns the first matching index, or -1. Callers that go on to modify the
	 * entry are synchronized.
	 */
	private int DeviceIndexGet(String mac)
	{
		for ( int i=0; i<m_devices.size(); ++i )
        {
       		if ( m_devices.get(i).mac.equals(mac) )
       			return i;
        }
		return -1;
	}
}
