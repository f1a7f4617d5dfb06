/*
 * A thread that keeps a TCP connection to one peer, sends a queued request and polls for incoming
 * data. Each pass reconnects if needed, sends m_requestBuffer when m_requestLength is nonzero,
 * then reads with a 1 ms timeout so the loop never blocks for long. Received chunks go to the
 * listener tagged with m_mac. Other threads change the target through SetPeer or stop the loop
 * through SetRunning(false), after which the socket is closed.
 */
package com.renrolor.util;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class XlwTcpClient extends Thread {
	
	/**
	 * 监听接口
	 */
	public interface XlwTcpClientListener {
		/**
		 * ubData is the thread's reused buffer and the next read overwrites it, so copy the first
		 * nDataLen bytes if they are needed after returning.
		 */
		public	void  onReceive(String mac,byte[] ubData,int nDataLen);
	}
	
	private XlwTcpClientListener m_listener = null;	

	private Boolean			m_bRunning =  true;
	private Socket			m_socket = null;
	public 	String 			m_mac = "";
	private String			m_peerHost = "192.168.2.3";
	private int				m_peerPort = 5000;
	
	/**
	 * The caller fills this together with m_requestLength; the loop clears the length only after a
	 * successful send, so a failed send is retried on the next pass.
	 */
	public byte[] 			m_requestBuffer = new byte[1024];
	public int				m_requestLength = 0;
	public long				m_requestTick = 0;
	public long				m_aliveTick = 0;
		
	public void SetXlwTcpClientListener(XlwTcpClientListener listener)
	{
		m_listener = listener;
	}
	
	public void	SetRunning(Boolean bRunning)
	{
		m_bRunning = bRunning;
	}
	
	/**
	 * Closes the socket only when the host or port changes, and the run loop then connects to the
	 * new peer; a MAC change alone keeps the connection.
	 */
	public void	SetPeer(String mac,String peerHost, int peerPort) {
		m_mac = mac;
		if( !m_peerHost.equals(peerHost) || m_peerPort != peerPort ) {
			m_peerHost = peerHost;
			m_peerPort = peerPort;
			SocketClose();
		}
	}
	
	public  boolean SocketIsConnected()
	{
		// Reads the field once so that a concurrent SocketClose setting it to null cannot break
		// the checks below.
		Socket socket = m_socket;
		if( socket == null || socket.isClosed() )
		{
			return false;
		}
		else
		{
			return socket.isConnected();
		}
	}
	
	// 连接
	private boolean SocketConnect() {
		
		boolean bConnect = false;

		try {
			if( m_peerHost == null || m_peerHost.isEmpty() || m_peerPort == 0 ) {
				return false;
			}
			
			if( m_socket != null) {
				SocketClose();
			}
			Socket socket = new Socket();
			// Stored before connect so that the failure path below closes this socket.
			m_socket = socket;
			// Uses a 100 ms connect timeout. The 1 ms read timeout makes reads in SocketRecv give
			// up almost at once, which returns 0 through the IOException path.
			socket.connect(new InetSocketAddress(m_peerHost, m_peerPort),100);
			socket.setSoTimeout(1);
			bConnect = true;
		} 
		catch (IOException e) 
		{
			SocketClose();
		}
		
		return bConnect;
	}
	
	// 关闭
	public void SocketClose() {
		try {
			if (m_socket != null)
				m_socket.close();
			m_socket = null;
		} catch (Exception e) {

		}
	}
	
	private boolean SocketSend( byte[] sendData,int nLen ) {
		boolean bSend = false;
		try {
			// Connects on demand if the socket is down; any write failure closes the socket so the
			// run loop reconnects.
			if(SocketIsConnected() || SocketConnect() ){
				m_socket.getOutputStream().write(sendData, 0,nLen);
				m_socket.getOutputStream().flush();
				bSend = true;
			}
		} catch (Exception e) {
			SocketClose();
		}
		return bSend;
	}
	
	private boolean SocketSend( String strData ) {
		byte[] aryData = strData.getBytes();
		return SocketSend( aryData,aryData.length );
	}
	
	/**
	 * Returns the byte count, or -1 at end of stream, or 0 when there is no socket or the read
	 * times out or fails.
	 */
	private int SocketRecv( byte[] ubData ) {
		int nLen = 0;
		try 
		{
			Socket socket = m_socket;
			if (socket != null)
			{
				nLen = socket.getInputStream().read(ubData);
			}
		
		} 
		catch (IOException e) 
		{
			nLen = 0;
		}
		return nLen;
	}
	
	//run 
	@Override
	public void run() {
		
		byte[] ubData = new byte[2048];
		int nDataLen = 0;
		
		while( m_bRunning ) {
			if( !SocketIsConnected() ) {
				if( !SocketConnect() ) {
					// Waits 10 ms between failed connect attempts.
					SystemClock.sleep(10);
					continue;
				}
				Log.v("xlw",String.format("connect success %s:%d...wait data len=%d",
						m_peerHost,m_peerPort,m_requestLength));
			}

			if( m_requestLength != 0 && SocketSend(m_requestBuffer, m_requestLength) ) 
			{
				m_requestLength = 0;
				m_requestTick = 0;
			}

			nDataLen = SocketRecv( ubData );
			// -1 means the peer closed the stream; closing here lets the next pass reconnect.
			if( nDataLen < 0 ) {
				SocketClose();
			} 
			else
			if(	nDataLen != 0 ) {
				String str = new String(ubData,0,nDataLen);
				// Only a chunk equal to exactly this line is dropped; a chunk that contains it
				// alongside other bytes is still forwarded.
				if( !str.equals("xcmd_notify::event=null,\r\n") )
				{
					if( m_listener != null ) 
						m_listener.onReceive(m_mac,ubData,nDataLen);
				}
			}
		}
		
		SocketClose();
	}
}
