/*
 * Opens one connection to the CAN service. It first tries a local socket in the abstract namespace
 * named by sockName, and if that connect throws, it falls back to a TCP Socket to serverAddr and
 * port. m_type records which of the two is live, and close, getInputStream and getOutputStream
 * each act on that one only. Callers therefore get their streams the same way whichever transport
 * connected.
 */
package com.caltazo.can;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class HtcSocket {

	private LocalSocket m_localsock = null;
	private Socket m_sock = null;
	/**
	 * Stays -1 until a connect succeeds; after that it is TYPE_SOCKET or TYPE_LOCALSOCKET.
	 */
	private int m_type = -1;
	
	// socket types
	final private int TYPE_LOCALSOCKET = 2;
	final private int TYPE_SOCKET = 1;
	
	public HtcSocket(InetAddress serverAddr,int port,String sockName) throws IOException {
		
		m_localsock = new LocalSocket();

		if ( null == m_localsock ) {
			Log.e(LogHelper.getTag(this),"fail to new the LocalSocket");
		}
		
		try {
			Log.d(LogHelper.getTag(this),"try to use LocalSocket first");
			m_localsock.connect(
				new LocalSocketAddress(sockName,
					LocalSocketAddress.Namespace.ABSTRACT));
			m_type = TYPE_LOCALSOCKET;
		} catch (IOException e1) {
			Log.d(LogHelper.getTag(this),"use LocalSocket failed, try to use Socket");
			// If this TCP connect also fails, its IOException propagates out of the constructor,
			// so the caller never receives the object.
			m_sock = new Socket(serverAddr, port);
			if ( null == m_sock ) {
				Log.e(LogHelper.getTag(this),"fail to init the Socket");
			} else {
				m_type = TYPE_SOCKET;
			}
		}
		
		if ( -1 == m_type ) {
			throw new IOException("cannot open any socket");
		}
	}

	public void close() throws IOException {
		// close whichever socket is in use
		if ( m_type == TYPE_SOCKET ) {
			if ( null != m_sock )
				m_sock.close();
		} else if ( m_type == TYPE_LOCALSOCKET ) {
			if ( null != m_localsock )
				m_localsock.close();
		}
	}
	
	/**
	 * Returns null when no type is set, so callers must check before wrapping the stream.
	 */
	public InputStream getInputStream() throws IOException {
		if ( m_type == TYPE_SOCKET ) {
			if ( null != m_sock )
				return m_sock.getInputStream();
			else return null;
		} else if ( m_type == TYPE_LOCALSOCKET ) {
			if ( null != m_localsock )
				return m_localsock.getInputStream();
			else return null;
		} else return null;
	}
	
	public OutputStream getOutputStream() throws IOException {
		if ( m_type == TYPE_SOCKET ) {
			if ( null != m_sock )
				return m_sock.getOutputStream();
			else return null;
		} else if ( m_type == TYPE_LOCALSOCKET ) {
			if ( null != m_localsock )
				return m_localsock.getOutputStream();
			else return null;
		} else return null;
	}
	
	public int getType() { return m_type; }
	
	/**
	 * Values other than TYPE_SOCKET and TYPE_LOCALSOCKET are ignored, and m_type keeps its value.
	 */
	public void setType(int type) {
		if ( type == TYPE_SOCKET || type == TYPE_LOCALSOCKET )
			m_type = type;
	}
	
	public void showType() {
		if ( m_type == TYPE_SOCKET ) Log.d(LogHelper.getTag(this),"now use socket");
		else if ( m_type == TYPE_LOCALSOCKET ) Log.d(LogHelper.getTag(this),"now use local socket");
		else Log.e(LogHelper.getTag(this),"socket type is not specified");
	}
}
