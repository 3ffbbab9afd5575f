/*
 * Keeps a device connection to the trace host on port 61000 and dispatches the escaped text frames
 * it receives. startServer launches one worker running runnableSocket. That worker either logs in
 * through connectServer or reads frames, and it sends a heartbeat after 10 s without output. The
 * worker and outside callers share sendMessage, which is guarded by snedLock and the volatile
 * connectedServer. stop ends the loop by clearing isRun and closing the socket.
 */
package com.um.pub.unity;

import android.util.Log;

import com.um.pub.comm.EscapeComm;
import com.um.pub.config.TcpConfig;
import com.um.pub.util.ErrorHandler;
import com.um.pub.util.MD5Util;
import com.um.pub.util.MyTime;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MyUnityMessageServer extends UnityMessageServerTcp {
	final String mkey = "YOUR_LOGIN_KEY";
	/**
	 * Heartbeat bytes, written raw without escape encoding.
	 */
	byte[] HearMsg = new byte[] { 0x02, 0x01, 0x7e};
	int heartMsgMS = 10000;
	int breakToReconnect = 15000;
	volatile boolean connectedServer = false;
	EscapeComm escapeComm = new EscapeComm();
	String UID = "";
	Socket socket = null;
	long lastConnMs = 0;
	Thread thread = null;
	/**
	 * Makes socket writes from the worker's heartbeat and from callers take turns instead of
	 * interleaving.
	 */
	final Object snedLock = new Object();
	public MyUnityMessageServer(String uid){
		super();		
		UID = uid;	
	}
	public MyUnityMessageServer(String UID,int spanMS, long timeoutMS, String ip, String mess, int mode, String startStr, String endStr, int startLen, int endLen, int startChar, int endChar, String encode,String decode){
		super(spanMS, timeoutMS, ip, mess, mode, startStr, endStr, startLen, endLen, startChar, endChar, encode, decode);
		this.UID = UID;
	}
	@Override
	public synchronized void startServer(int area, int timeMS, ServerListener listener) {
		this.areaCode = area;
		this.subject = timeMS;		
		this.serverListener = listener;
		
		// Only the first call starts the worker. Later calls just replace the area, time and
		// listener.
		if (!isStarted){
			thread = new Thread(runnableSocket);
			thread.start();
			isStarted = true;		
		}
	}	
	
	@Override
	public void stop() {
		isStarted = false;
		isRun = false;
		// Closing the socket is what ends a blocking connect or read in the worker, because
		// interrupt does not unblock java.net socket I/O.
		if (this.socket != null){
			try {
				this.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//关闭
		if(thread != null){
			thread.interrupt();
			try {
				thread.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			//线程关闭超时
			if(thread.getState() != Thread.State.TERMINATED){
				Log.w("Unity", "threadAccpet 关闭超时");
			}
		}
	}
	protected void connectServer(){		
		if (this.socket!=null){
			try {
				this.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		this.socket = new Socket();
		try {
			this.socket.connect(new InetSocketAddress(TcpConfig.TraceHOST, 61000), 10000);		
			loginServer(UID);
			long connTime = MyTime.currentTimeMS();		
			// Every attempt reports a disconnect before waiting for the login reply, so listeners
			// get onServerDisconnect on each retry.
			connectedServer = false;
			if (serverListener != null) {
				serverListener.onServerDisconnect();
			}
			lastConnMs = MyTime.currentTimeMS();
			while (MyTime.currentTimeMS() - connTime < 15000){
				 // Login counts as accepted once more than 2 bytes are readable, polled every 100
				 // ms for up to 15 s. On timeout connectedServer stays false and the worker calls
				 // this again.
				 if (this.socket.getInputStream().available() > 2){
					 this.connectedServer = true;
					 if (serverListener != null) {
						 serverListener.onServerConnect();
					 }
					 Log.i("UMSG", "Server login sucess!");
					 ErrorHandler.showError("Server login sucess!");
					return;	
				 }
				 try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			Log.i("UMSG", "Server login outoftime!");
			ErrorHandler.showError("Server login outoftime!");
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	protected void loginServer(String uid){
		// Unlike the app login, this digest covers only uid and key, so it never changes between
		// logins.
		String md5 = MD5Util.MD5Encode(uid + mkey );
		String str = "@DEV," + uid + "," + md5 + "\n";
		byte[] loginMsg = str.getBytes();
		if (socket != null){
			try {
				this.socket.getOutputStream().write(loginMsg);
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
	@Override
	public void sendMessage(String info) {
		byte[] msg = info.getBytes();	
		EscapeComm escComm = new EscapeComm();		
		// Text is escape-encoded, while byte arrays passed directly skip encoding.
		byte[] w1 = escComm.encodeBytes(msg, 0, msg.length);
		sendMessage(w1);
	}
	@Override
	public void sendMessage(byte[] infoBuf) {
		if (this.socket == null){
			return;
		}

		// Writes are dropped while disconnected. A write error clears the flag so that the worker
		// reconnects.
		if (connectedServer){
			try {
				synchronized(snedLock){
					this.socket.getOutputStream().write(infoBuf);
				}
				// This postpones the worker's next heartbeat.
				lastSendMs = MyTime.currentTimeMS();
			} catch (IOException e) {
				connectedServer = false;
				if (serverListener != null) {
					serverListener.onServerDisconnect();
				}
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean isConnected() {
		return connectedServer;
	}
	
	Runnable runnableSocket = new Runnable() {
		
		@Override
		public void run() {
			long currentTime = 0;
			int len;
			int maxLen = 1024;
			String recStr;
			byte[] readBuf = new byte[1024];
			byte[] msg;
			while (isRun){	
				
				currentTime = MyTime.currentTimeMS();
				if (connectedServer){
					try {
						len = socket.getInputStream().available();
						if (len > 0){
							// Reads at most 1024 bytes and no more than available() reports.
							len = socket.getInputStream().read(readBuf, 0, len>maxLen?maxLen:len);
							
							for (int i =0;i<len;i++){
									msg  = escapeComm.decodeByte(readBuf[i]);
									if (msg!=null && msg.length > 0){
										recStr = new String(msg).replace("\n", "").replace("\r", "");
										onRecMessage(recStr);
									}
								
							}
						} else {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}  catch (IOException e) {
						connectedServer = false;
						if (serverListener != null) {
							serverListener.onServerDisconnect();
						}
						e.printStackTrace();
						// After a read error the worker pauses 2 s, and on the next pass the else
						// branch reconnects.
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					
					if (currentTime - lastSendMs > heartMsgMS){
						sendMessage(HearMsg);
					}
				} else {
					connectServer();
				}
			}
		}
	};
	

	@Override
	public void onRecMessage(String info) {
		super.onRecMessage(info);
		// Needs an exact match after super.onRecMessage has run, with line breaks already stripped
		// by the worker.
		if (info.equals("@USRONLN")){
			//received client connected!
			ErrorHandler.showError("Client connect success!");
			OnClientConnect();
			if (serverListener != null) {
				serverListener.onClientConnect();
			}
		}
	}
}
