/*
 * Listens on a fixed UDP port for device notify datagrams, parses the ones that report a smartok
 * event, and reports each new MAC once to a listener. run() clears the seen-MAC list and schedules
 * DoReceive on a single background thread. DoReceive opens the socket lazily, blocks on receive
 * and passes each payload to DoSmartResponse. DoSmartResponse posts a message to m_handler, so
 * onSmartFound runs on the thread whose Looper was current when the instance was created. cancel()
 * clears the run flag and closes the socket, which makes the blocked receive throw and lets the
 * loop exit.
 */
package com.renrolor.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class XlwSmartResponse 	
{
	private static XlwSmartResponse instance = null; 	
    // 单例模式  
    private XlwSmartResponse(){
    	m_runRspFlag = false;
    }  
    /**
     * Creates the instance on the first call, so that first caller's thread must have a Looper,
     * because m_handler is built during construction.
     */
    public static XlwSmartResponse getInstance(){  
         if(instance == null){  
             instance = new XlwSmartResponse();  
         }  
         return instance;  
     }
    /**
     * Static and single-threaded, so scheduled receive loops from every run() call execute one
     * after another on the same thread.
     */
    private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor(); 
    /**
     * Loop condition for DoReceive; run() sets it, and cancel() or the end of the loop clears it.
     */
    public  boolean m_runRspFlag = false;
    
    /**
     * 监听接口 
     */
    public interface XlwSmartResponseListener {
    	public	void  onSmartFound(String mac,String ip,String ver,String cap,String ext);
    }
    
    XlwSmartResponseListener m_listener = null;	
    public void SetListener(XlwSmartResponseListener listener) {
     	m_listener = listener;
     }
	// 变量
    private static final int MSG_SMART_FOUND = 25140;

    private DatagramSocket m_socket = null;
    public  void DoInit()
    {
   	
    }
    
    /**
     * Holds up to 128 MACs already reported during the current run; m_macCount is the number of
     * slots in use.
     */
    private String m_macList[] = new String[128];
    private int m_macCount = 0;	 
    
    /**
     * Closes any open socket first so DoReceive binds a fresh one, and resets the count so devices
     * found in an earlier run are reported again; returns the flag it has just set.
     */
    public boolean run() {
    	SocketUdpClose();
    	m_runRspFlag = true;
    	m_macCount = 0;
        future = service.schedule(new Runnable() {  
        	  @Override  
        	   public void run() {
        		  try {
        			  DoReceive();  
        		  }
        	      catch (Exception e) 
        		  {
        	      }
        	  }
          }, 1, TimeUnit.MILLISECONDS);
    	return m_runRspFlag;
    }
    
    private ScheduledFuture<?> future = null;  
    
    /**
     * Closing the socket is what makes a receive blocked in DoReceive throw IOException, after
     * which the loop sees the cleared flag and stops.
     */
    public  void cancel(){ 
    	m_runRspFlag = false;
    	if (future != null) 
        {           
    	   future.cancel(true);
        }
    	SocketUdpClose();
    }
    
	/**
	 * Runs on the Looper thread captured at construction, which moves the listener callback off
	 * the receive thread; the keys match those set in DoSmartResponse.
	 */
	private Handler m_handler =  new Handler() { 
        @Override
        public void handleMessage(Message message) {
                super.handleMessage(message);
                if  (message.what == MSG_SMART_FOUND) 
                {           
                	String ip = message.getData().getString("ip");
                	String mac = message.getData().getString("mac");
                	String ver = message.getData().getString("ver");
                	String cap = message.getData().getString("cap");
                	String ext = message.getData().getString("ext");
                    if  (m_listener != null)
                    	m_listener.onSmartFound(mac,ip,ver,cap,ext);
                }
        }
	};
 		
  	/**
  	 * Receives one datagram into ubData, appends the sender address to ip and returns the byte
  	 * count; returns 0 and leaves ip unchanged when sock is null or receive fails.
  	 */
  	public int SocketUdpRecv(DatagramSocket sock,
			 byte[] ubData, StringBuffer ip) {
		int nLen = 0;
		try {
			if (sock != null) {
				DatagramPacket packet = new DatagramPacket(ubData,
						ubData.length);
				sock.receive(packet);
				ip.append(packet.getAddress().getHostAddress());
				nLen = packet.getLength();
			}
		} catch (IOException e) {
			nLen = 0;
		}
		return nLen;
	}
  
  final void DoReceive()  throws Exception
  {
  		int nLen;
  	    byte[] ubData = new byte[1024];
  	    DatagramPacket packet = new DatagramPacket(ubData,ubData.length);

  	    
  	   	// No socket timeout is set, so receive waits until a datagram arrives or the socket is
  	   	// closed.
  	   	while( m_runRspFlag )
  	   	{
  	   		if( m_socket == null ) 
  	   		{
  	  	    	// If binding fails, m_socket stays null and the 100 ms sleep spaces out the
  	  	    	// retries.
  	  	    	SocketUdpInit();
  	  	    	SystemClock.sleep(100);
  	   		}
  	   		else
  	   		{	
  	  	   		nLen = 0;
  	  	   		try
  	  	   		{
  	  	   			m_socket.receive(packet);
  	  	   			nLen = packet.getLength();
  	  	   		} 
  	  			catch (IOException e)  
  	  			{
  	  				// Dropping the socket lets the next pass rebind if the flag is still set; nLen
  	  				// stays 0, so nothing is dispatched.
  	  				SocketUdpClose();
  	  			}
	   			if( nLen > 0) 
	   				DoSmartResponse(packet.getAddress().getHostAddress(),new String(ubData,0,nLen));
	   		}
  	   	} 
  	   	
  	   	// Closing here also releases the port when the loop ends without a cancel() call.
  	   	m_runRspFlag = false;
  	   	SocketUdpClose();
   	}
    
    //xcmd_notify::event=smartok,mac=586D7300,ver=0.6,cap=8,
    void DoSmartResponse(String szHost,String szDataOld)
    {
    	String szMac;
    	String szCap;
    	String szVer;
    	String szDataNew;
    	XlwString.StrRet ret;
    	
    	// For "xcmd_notify::event=smartok,mac=M,ver=V,cap=C,x=1" this gives key "xcmd_notify" and
    	// left ":event=...", which is why a second cut follows.
    	ret = XlwString.StrGetHeadAndCut(szDataOld, ":");
    	if( !ret.key.equals("xcmd_notify") ) return;
    	// skip the second ':' of the "::" separator
    	ret = XlwString.StrGetHeadAndCut(ret.left, ":");
    	// Each call consumes one comma-terminated field, so the fields must arrive in the exact
    	// order event, mac, ver, cap; any other key or event value drops the datagram silently.
    	ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
    	if( !ret.key.equals("event") ) return;
    	if( !ret.value.equals("smartok") ) return;
    	ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
    	if( !ret.key.equals("mac") ) return;
    	szMac = ret.value;
    	ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
    	if( !ret.key.equals("ver") ) return;
    	szVer = ret.value;
    	ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
    	if( !ret.key.equals("cap") ) return;
    	szCap = ret.value;
    	// Whatever follows the cap field is passed on unparsed as ext: "x=1" in the example above,
    	// or "" when cap is last.
    	szDataNew = ret.left;
    	
    	//come this time,host string mac and szCap and szVer are effective.
    	int i;
    	// Linear scan; a MAC already reported in this run is ignored even if its IP or version has
    	// changed.
    	for( i=0;i<m_macCount;i++ )
		{
			if( m_macList[i].equals(szMac)  )
			{
				return;
			}
		}
		
    	// Once 128 distinct MACs are stored, further new devices are neither recorded nor reported
    	// until run() resets the count.
    	if( m_macCount >= m_macList.length ) return;
    	m_macList[m_macCount] = szMac;
    	m_macCount++;
    	
    	
    	Message msg = new Message();
        msg.what= MSG_SMART_FOUND;
        Bundle bundle = new Bundle();   
        bundle.putString("ip", szHost);
        bundle.putString("mac", szMac);
        bundle.putString("ver", szVer);
        bundle.putString("cap", szCap);
        
        bundle.putString("ext", szDataNew);

        msg.setData(bundle);     
        // Hands off to m_handler because this method runs on the executor thread.
        m_handler.sendMessage(msg);
   	}

    private boolean SocketUdpInit() 
    {
  		boolean bStatus = false;
  		try 
  		{
  			// Binds port 25010 on the wildcard address; on failure m_socket stays null and
  			// DoReceive retries.
  			m_socket = new DatagramSocket(25010);
  			bStatus = true;
  		} 
  		catch (Exception e) 
  		{
  			SocketUdpClose();
  		}
  		return bStatus;
  	}

    private void SocketUdpClose() 
    {
  		try 
  		{
  			if (m_socket != null)
  				m_socket.close();
  			m_socket = null;
  		} catch (Exception e) {
  		}
  	}
}
