/*
 * A thread that receives UDP datagrams on one socket and passes each to a listener, while
 * SocketSend sends from that same socket. The first send opens the socket, so run starts receiving
 * only after a send has happened and a listener is set. A 1 ms receive timeout keeps the loop
 * checking the run flag, and any other receive error reopens the socket.
 */
package com.renrolor.util;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class XlwUdp extends Thread {
	
	public interface XlwUdpListener {
		/**
		 * ubData is the thread's reused buffer; only its first nDataLen bytes belong to this
		 * datagram, and the next receive overwrites them.
		 */
		public	void  onReceive(String ip,int port,byte[] ubData,int nDataLen);
	}
	private XlwUdpListener m_listener = null;	
	private DatagramSocket 	m_socketUdp = null;
	private Boolean			m_bRunning = true;
	/**
	 * 0 lets the system choose any free local port.
	 */
	private int				m_localPort = 0;
	private String			m_tempStr = "";
	
	public void SetXlwUdpListener(XlwUdpListener listener) {
		m_listener = listener;
	}
	
	public void	SetRunning(Boolean bRunning) {
		m_bRunning = bRunning;
	}
	
	/**
	 * 绑定某个固定端口
	 */
	private void BindPort(int port) {
		m_localPort = port;
		SocketClose();
	}
	
	private boolean SocketOpen() {
		boolean bOpen = false;
		try {
			if (m_socketUdp != null)
				m_socketUdp.close();
			if( m_localPort == 0 ) {
				m_socketUdp = new DatagramSocket();
			} 
			else {
				m_socketUdp = new DatagramSocket( m_localPort );
			}
			// The 1 ms timeout makes receive in run return often, so m_bRunning is checked
			// regularly.
			m_socketUdp.setSoTimeout(1);
			bOpen = true;
		} catch (IOException e) {
			SocketClose();
		}
		return bOpen;
	}
	
	private void SocketClose() {
		try {
			if (m_socketUdp != null)
				m_socketUdp.close();
			m_socketUdp = null;
		} catch (Exception e) {
			
		}
	}
	
	public boolean SocketSend(String szIp, int uPort, byte[] data, int nLen) {
		boolean bSend = false;

		try {
			// Opens the socket on the first send; if opening fails the method returns false.
			if (m_socketUdp == null) {
				SocketOpen();
			}

			if (m_socketUdp != null) {
				// An unresolvable host throws UnknownHostException, which is an IOException, so it
				// also returns false.
				InetAddress peerAdr = InetAddress.getByName(szIp);
				DatagramPacket packet = new DatagramPacket(data, nLen, peerAdr,uPort);
				m_socketUdp.send(packet);
				bSend = true;
			}
		} catch (IOException e) {

		}
		return bSend;
	}
	
	public boolean SocketSend(String szIp, int uPort, String data) {
		byte[] aryData = data.getBytes();
		return SocketSend(szIp, uPort, aryData, aryData.length);
	}
	
	//run 
	public void run() {
		
		byte[] ubData = new byte[2048];
		DatagramPacket packet = new DatagramPacket(ubData,ubData.length);

		while( m_bRunning == true ) {
			
			//socket 还没准备好，则延时
			if( m_socketUdp == null || m_listener == null  ) {
				SystemClock.sleep(10);
				continue;
			}
			
			//接收数据
			try {
				m_socketUdp.receive(packet);
				String szIp = packet.getAddress().getHostAddress();
				int uPort = packet.getPort();
				if( m_listener != null )
					m_listener.onReceive(szIp,uPort,ubData,packet.getLength());
			} 
			catch (SocketTimeoutException e) {
				// No datagram within the timeout; keep the socket open.
			}
			catch (IOException e) {
				// Replaces the socket after any error other than a timeout; when m_localPort is 0
				// the new socket may get a different port.
				SocketClose();
				SocketOpen();
			}
		}
		
		SocketClose();
	}
}
