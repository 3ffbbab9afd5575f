/*
 * Keeps a logged-in app connection to the trace host on port 61100. start connects on a helper
 * thread and then runs runnableTcp, which polls the socket and passes bytes to onDecodeBuff. It
 * also reconnects after 20 s without input and sends a heartbeat after 5 s without output.
 * onDecodeBuff unescapes frames and sends each one either to text handling or to trace decoding.
 * Both threads read and write connectedServer.
 */
package com.um.pub.unity;

import android.os.Message;
import android.util.Log;

import com.um.pub.comm.EscapeComm;
import com.um.pub.config.TcpConfig;
import com.um.pub.data.HexTraceData;
import com.um.pub.util.MD5Util;
import com.um.pub.util.MyTime;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class MyUnityMessageClient extends UnityMessageClientTcp {
	final String mkey = "YOUR_LOGIN_KEY";
	/**
	 * Only a successful login in connect sets this. The receive loop clears it on timeout or read
	 * error, and that makes the loop reconnect.
	 */
	boolean connectedServer = false;
	EscapeComm escapeComm = new EscapeComm();
	private String userId;
	private int devId;
	public MyUnityMessageClient(String userId, int devId){
		ipAdress = TcpConfig.TraceHOST;
		port = 61100;	
		this.userId = userId;
		this.devId = devId;
	}
	@Override
	protected void onDecodeBuff(byte[] readBuf, int len) {
		String recStr = "";
		Log.i("UMSG", "RecMs: " + (MyTime.currentTimeMS() - this.lastRecMs));	
		lastRecMs = MyTime.currentTimeMS();		
		for (int i=0;i<len;++i){
			// Every byte goes through the same escapeComm instance. A null or empty result is
			// skipped.
			byte[] msg = escapeComm.decodeByte(readBuf[i]);
			if (msg==null || msg.length<=0){
				continue;
			}
			if (msg[0]=='$'){
				recStr = new String(msg).replace("\n", "").replace("\r", "");
				onRecMessage(recStr);			
				Log.i("UMSG", "Rec: " + new String(msg));	
			}else if (msg[0] == 0x02 && msg[1] == 0x01){
				// 0x02 0x01 frames carry no trace data and are ignored
			} else {
				HexTraceData traceData = new HexTraceData(traceDataListener);
				traceData.decodeData(msg);					
				Log.i("UMSG", "Rec: traceData");	
				// Only trace frames whose first byte is 0 update the gap timing and reach
				// messageListener. For example, frames at 1000 and 1250 ms give gapRevTraceDataMs
				// 250, while the first such frame only sets the timestamp.
				if (msg[0]==0){
					if (lastRevTraceDataMs > 0){
						gapRevTraceDataMs = MyTime.currentTimeMS() - lastRevTraceDataMs;
					}
					lastRevTraceDataMs = MyTime.currentTimeMS();
					
					if (this.messageListener != null){
						this.messageListener.onTraceData(traceData, traceData.toString());
					}
				} 	
				this.curTraceData = traceData;
			}
		}	
	}
	@Override
	public void sendMessage(String msg) {
		byte[] w = msg.getBytes();
		byte[] w1 = new byte[w.length+1];
		for (int i = 0;i<w.length;i++){
			w1[i] = w[i];
		}
		// A '~' byte is appended, so "abc" goes out as a, b, c, ~.
		w1[w.length] = '~';
		sendMessage(w1);
	}
	
	@Override
	public synchronized void start() {
		// Connecting runs off the caller's thread, so start returns at once. If connecting fails,
		// handler code 5 is posted and no receive thread starts.
		new Thread(new Runnable(){

			@Override
			public void run() {
				if (!connect()){
					if (handler != null){
						handler.sendEmptyMessage(5);
					}
					return;
				}					
				
				thradTcp = new Thread(runnableTcp);				
				thradTcp.setName("UnityMessageClientTcp");
				thradTcp.start();
				
			}			
		}).start();
	}
	@Override
	public synchronized boolean connect() {
		// Each call drops the previous socket, so retries from the receive loop always start on a
		// fresh connection.
		if (this.socket!=null){
			try {
				this.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		this.socket = new Socket();
		try {
			this.socket.connect(new InetSocketAddress(ipAdress, port), 10000);		
			String loginMsg = getLoginString();
			lastConnMs = MyTime.currentTimeMS();			
			this.socket.getOutputStream().write(loginMsg.getBytes());
			long connTime = MyTime.currentTimeMS();		
			// Login counts as successful once any byte is readable within 15 s. Those bytes stay
			// in the stream for onDecodeBuff. Resetting lastRecMs stops the 20 s watchdog from
			// firing at once.
			while (MyTime.currentTimeMS() - connTime < 15000){
				 if (this.socket.getInputStream().available() > 0){
					 this.lastRecMs = MyTime.currentTimeMS();					 
					 this.connectedServer = true;
					 Log.i("UMSG", "Client login sucess!");
					return true;	
				 }
			}
			
			Log.i("UMSG", "Client login outofime!");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}		
	}
	protected String getLoginString(){
		// The digest covers devId, userId, the key and today's date, so it changes daily and is
		// rebuilt on every connect. For example, devId 7 and userId "u1" give "@APP,7,u1,<md5>\n".
		String md5 = MD5Util.MD5Encode(devId + userId + mkey + MyTime.toDateString("yyyyMMdd", System.currentTimeMillis()));
		return "@APP," + devId + "," + userId + "," + md5 + "\n";
	}
	@Override
	public boolean isConnected() {
		return connectedServer;
	}
	Runnable runnableTcp = new Runnable(){
		byte[] readBuf = new byte[1024];
		@SuppressWarnings("static-access")
		@Override
		public void run() {					
			
			while(isRun){
				//接收数据		
				if (socket != null){
					try {		
						// After more than 20 s without received bytes, the link is marked down and
						// handler code 6 is posted. The next check then reconnects after a 200 ms
						// pause.
						if (MyTime.currentTimeMS() - lastRecMs > 20000){
							connectedServer = false;	
							if (handler != null){							
								Message msgI = new Message();		
								msgI.what = 6;
								msgI.obj = "超时未连接";
								handler.sendMessage(msgI);													
							}	
						}
						if (!connectedServer){
							Thread.currentThread().sleep(200);
							connect();
							continue;
						}
						int len = socket.getInputStream().available();
						// Reads are capped at the 1024-byte buffer, and any remaining bytes wait
						// for the next pass.
						if (len>readBuf.length){
							len = readBuf.length;
						}
						if (len > 0){
							try {
								len = socket.getInputStream().read(readBuf, 0, len);								
								onDecodeBuff(readBuf, len);
							} catch (IOException e) {
								connectedServer = false;
								if (handler != null){							
									Message msgI = new Message();		
									msgI.what = 6;
									msgI.obj = e.getMessage();
									handler.sendMessage(msgI);													
								}								
							}							
							
						} else {
							Thread.currentThread().sleep(20);
						}	
						
						long currentTime = MyTime.currentTimeMS();
						// The heartbeat uses the byte overload, so it gets no '~'.
						if (currentTime - lastSendMs > 5000){
							sendMessage("@PIN\n".getBytes());	
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}			
		}		
	};
}
