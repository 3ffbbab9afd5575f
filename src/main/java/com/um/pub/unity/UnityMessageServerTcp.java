/*
 * Runs a single-client TCP server on port 8499 that pushes driving-exam state to the connected
 * client as text lines tagged "$H", "$E", "$C" or "$R". startServer opens the listening socket and
 * starts the accept thread. Each accepted client replaces the previous one, is sent a "$H" header
 * built from the stored exam fields, and lazily gets a read thread. The read thread polls for
 * bytes, splits them into lines on '\n' for onRecMessage, and drops the client after 8 s of
 * silence. The exam fields are shared state, written by the setters and event callbacks and read
 * when a header is built; stop() closes both sockets and joins both threads.
 */
package com.um.pub.unity;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.um.pub.unity.bean.DataBean;
import com.um.pub.util.MyTime;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class UnityMessageServerTcp extends UnityMessageServer {
	/**
	 * Holds the last header built by OnClientConnect, "$H" plus JSON plus CRLF, and is overwritten
	 * on every new connection.
	 */
	protected String headMessage;
	protected ServerListener serverListener;
	
	
	
	final int Port = 8499;
	Thread threadAccpet, threadRead;
	ServerSocket serverSocket = null;
	Socket socket = null;
	/**
	 * These flags are volatile because the accept and read threads write them while other threads
	 * read them; lastRecMs drives the 8-second timeout in the read loop.
	 */
	volatile boolean isRun = true;
	volatile long lastSendMs = 0, lastRecMs = 0;
	
	protected int subject = 30;
	protected String carModel = "桑塔纳";
	protected String venueName = null;
	protected int areaCode = 0;
	protected int examStatus = 0;
	protected int studentId = 0;
	protected long examStartTime = 0;
	protected int zhongfen = 100;
	protected String kaochangName = null;
	protected String routeName = null;
	protected int venueMinX = 0;
	protected int venueMaxX = 0;
	protected int venueMinY = 0;
	protected int venueMaxY = 0;
	protected String studentName = "";
	protected String studyTime = "";
	
	protected int camView = 0;
	protected int actType = 0;
	protected String actName = "正常行驶";
	
	public String getHeadMessage() {
		return headMessage;
	}

	public void setHeadMessage(String headMessage) {
		this.headMessage = headMessage;
	}
	
	

	public String getCarModel() {
		return carModel;
	}


	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}


	public String getVenueName() {
		return venueName;
	}


	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}


	public int getAreaCode() {
		return areaCode;
	}


	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}


	public void setExamStatus(int examStatus) {
		this.examStatus = examStatus;
	}


	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}


	public void setExamStartTime(long examStartTime) {
		this.examStartTime = examStartTime;
	}


	public void setZhongfen(int zhongfen) {
		this.zhongfen = zhongfen;
	}


	public void setKaochangName(String kaochangName) {
		this.kaochangName = kaochangName;
	}


	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}


	@Override
	public void onRecMessage(String msg) {
		// Any complete line, not only a heartbeat, refreshes lastRecMs and so keeps the client
		// from being timed out.
		lastRecMs = System.currentTimeMillis();

		//非快照数据，需要显示在日志或控制台上
		System.out.println("Server Rec Msg: " + msg);
		// The heartbeat is echoed through the synchronized sendMessage, so this reply from the
		// read thread cannot interleave with writes from other threads.
		if (msg.startsWith("#heart")) {	// 心跳包
			sendMessage("#heart\r\n");
		}
	}


	@Override
	public synchronized void startServer(int areaCode, int subject, ServerListener listener) {
		this.areaCode = areaCode;
		this.subject = subject;
		serverListener = listener;

		// When the server is already started, only the area code, subject and listener are
		// replaced. A failed bind returns before isStarted is set, so a later call tries again.
		if (!isStarted) {
			try {
				isRun = true;
				serverSocket = new ServerSocket(Port);
				threadAccpet = new Thread(runnableAccpet);
				threadAccpet.start();
				//先不启动接收线程，当有连接请求并且得到此连接之后读取接收

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		isStarted = true;
	}

	//接受连接 并实施消息读取
	Runnable runnableAccpet = new Runnable() {
		public void run() {
			while(isRun) {
				try {
					// accept blocks until a client connects; once stop closes serverSocket it
					// throws, the exception is swallowed, and the loop exits on isRun.
					Socket s = serverSocket.accept();
					if (s != null) {
						// Only one client is served: the old socket is closed before the new one
						// takes its place in the shared field.
						if (socket != null) {
							socket.close();
						}
						socket = s;
						// Resetting the receive time gives the new client a full 8 seconds before
						// the read loop's timeout check can close it.
						lastRecMs = System.currentTimeMillis();
						if (serverListener != null) {
							serverListener.onClientConnect();
						}
						OnClientConnect();
					}
					// The read thread is started on the first connection and restarted only if it
					// has died; otherwise it keeps running and simply reads whatever socket the
					// field now holds.
					if (threadRead == null || !threadRead.isAlive()) {
						toStartReadThread();
					}
					Thread.sleep(500);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
		}
	};

	private synchronized void toStartReadThread() {
		if (threadRead == null || !threadRead.isAlive()) {
			threadRead = new Thread(runnableRec);
			threadRead.start();
		}
	}

	long lastConnectMS = 0;
	Runnable runnableRec = new Runnable() {
		// readBuff receives one chunk per read, while strBuff accumulates the current line across
		// reads with strIdx as its length.
		byte[] readBuff = new byte[1024];
		byte[] strBuff = new byte[1024];
		int strIdx=0;
		public void run() {
			while(isRun) {
				try {
					if (socket != null && socket.isConnected() && !socket.isClosed()) {
						// Checking available() first means read never blocks. When no bytes are
						// waiting, the 10 ms sleep keeps the loop polling so the isRun and timeout
						// checks still run.
						int available = socket.getInputStream().available();
						// Refreshed on every pass made while the socket is open; isConnected
						// compares against this value.
						lastConnectMS = MyTime.currentTimeMS();
						int recLen = 0;
						if (available > 0) {
							// Reads are capped at the buffer size: with 3000 bytes waiting, 1024
							// are read now and the rest on later passes.
							if (available > readBuff.length)
								available = readBuff.length;
							recLen = socket.getInputStream().read(readBuff,0,available);
							//一个字节一个字节处理
							for (int i = 0; i < recLen; i++) {
								//遇到\n 则认为消息接收结束
								if (readBuff[i] == '\n') {
									// The line is built with the default charset and excludes the
									// '\n' and any '\r'; for example, "#heart\r\n" becomes
									// "#heart".
									String msg = new String(strBuff,0,strIdx);
									strIdx = 0;
									onRecMessage(msg);
								} else {
									if (readBuff[i] != '\r') { //是\r则忽略
										if (strIdx < strBuff.length) {
											strBuff[strIdx++] = readBuff[i];
										} else {
											//当字符串越来越长时，可能超出缓冲区长度
											strBuff = Arrays.copyOf(strBuff, strBuff.length * 2);
											strBuff[strIdx++] = readBuff[i];
										}
									}
								}
							}
						} else
						{
							try {Thread.sleep(10);} catch (InterruptedException e) {}
						}
						
						//当8秒没有接收到消息时，认为连接断开
						if (System.currentTimeMillis() - lastRecMs > 8000) {
					    	socket.close();
							if (serverListener != null) {
								serverListener.onClientDisconnect();
							}
						}
					} else {
						try {Thread.sleep(100);} catch (InterruptedException e) {}
					}
				} catch (Exception e) {
				}
			}
		}
	};
	
	@Override
	public synchronized void sendMessage(String msg) {
		// With no client the message is dropped, yet lastSendMs is still updated.
		if (socket != null) {
			try {
				// When a write fails, the socket is closed, and the read loop then idles until the
				// next client connects.
				socket.getOutputStream().write(msg.getBytes());
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		lastSendMs = System.currentTimeMillis();
	}
	
	public boolean isConnected() {
		// Returns true only if the read loop passed over an open socket within the last 3000 ms.
		return MyTime.currentTimeMS() - lastConnectMS < 3000;
	}
	
    public UnityMessageServerTcp() {
    	super();
    	// Marks no exam as running, so a header sent from this state reports an elapsed time of 0.
    	examStatus = 0;
    }

	public UnityMessageServerTcp(
			int studentId, long examStartTime,
    		String carModel, String venueName, 
    		int zhongfen,String kaochangName,String routeName,
    		int venueMinX,int venueMaxX,int venueMinY,int venueMaxY,
    		String studentName,String studyTime) {
		super();
		examStatus = 1;
		this.studentId = studentId;
		this.examStartTime = examStartTime;
		
		this.carModel = carModel;
		this.venueName = venueName;
		this.zhongfen = zhongfen;
		this.kaochangName = kaochangName;
		this.routeName = routeName;
		this.venueMinX = venueMinX;
		this.venueMaxX = venueMaxX;
		this.venueMinY = venueMinY;
		this.venueMaxY = venueMaxY;
		this.studentName = studentName;
		this.studyTime = studyTime;
	}


	@Override
	public void stop() {
		// Both flags are cleared first so that each loop exits after finishing its current pass.
		isStarted = false;
		isRun = false;    //停止接受连接或接收数据
    	if (serverSocket != null) {
    		try {
    			serverSocket.close();   //产生异常
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	if (socket != null) {
    		try {
    			socket.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	if (threadAccpet != null) {
    		// The interrupt wakes any sleep. Each join waits at most 500 ms, and a thread still
    		// alive after that only produces a warning.
    		threadAccpet.interrupt();
    		try {
    			threadAccpet.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		if (threadAccpet.getState() != Thread.State.TERMINATED) {
    			Log.w("Unity", "threadAccpet 关闭超时");
    		}
    	}

    	if (threadRead != null) {
    		threadRead.interrupt();
    		try {
    			threadRead.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		if (threadRead.getState() != Thread.State.TERMINATED) {
    			Log.w("Unity", "threadRead 关闭超时");
    		}
    	}
	}


	protected void OnClientConnect()
    {
		DataBean dataBean = new DataBean();
		dataBean.setSubject(subject);
		dataBean.setCarModel(carModel);
		dataBean.setVenueName(venueName);
        dataBean.setAreaCode(areaCode);
		dataBean.setExamStatus(examStatus);
		dataBean.setStudentId(studentId);
		// The elapsed time is the current clock minus examStartTime, using MyTime when it has a
		// time and the system clock otherwise; for example, 1,000,060,000 − 1,000,000,000 gives
		// 60000 ms.
		dataBean.setExamSpendTime((examStatus == 1) ? ((MyTime.hasTime() ? MyTime.getMyTime() : System.currentTimeMillis()) - examStartTime) : 0);
		dataBean.setZhongfen(zhongfen);
		dataBean.setKaochangName(kaochangName);
		dataBean.setRouteName(routeName);
		dataBean.setVenueMinX(venueMinX);
		dataBean.setVenueMaxX(venueMaxX);
		dataBean.setVenueMinY(venueMinY);
		dataBean.setVenueMaxY(venueMaxY);
		dataBean.setStudentName(studentName);
		dataBean.setStudyTime(studyTime);
		dataBean.setCamView(camView);
		dataBean.setActType(actType);
		dataBean.setActName(actName);
		headMessage = "$H" + JSONObject.toJSON(dataBean).toString() + "\r\n";

    	sendMessage(headMessage);
    }
	@Override
	public void onExamStart(int subject, int areaCode, int studentId, long examStartTime,
			String carModel, String venueName, int zhongfen, String kaochangName,
			String routeName, int venueMinX, int venueMaxX, int venueMinY, int venueMaxY,
                            String studenntName, String studyTime) 
	{
        // The state is stored even when the server is not started, so a client connecting later
        // still receives it in its "$H" header.
        examStatus = 1;
		this.subject = subject;
		this.areaCode = areaCode;
		this.studentId = studentId;
		this.examStartTime = examStartTime;
		
		this.carModel = carModel;
		this.venueName = venueName;
		this.zhongfen = zhongfen;
		this.kaochangName = kaochangName;
		this.routeName = routeName;
		this.venueMinX = venueMinX;
		this.venueMaxX = venueMaxX;
		this.venueMinY = venueMinY;
		this.venueMaxY = venueMaxY;
		this.studentName = studenntName;
		this.studyTime = studyTime;
		if (isStarted()) {
			DataBean jCarData = new DataBean();
			jCarData.setSubject(subject);
			jCarData.setAreaCode(areaCode);
			jCarData.setCarModel(carModel);
			jCarData.setVenueName(venueName);
			jCarData.setExamStatus(examStatus);
			// examEvent 0 marks an exam start, while onExamEnd sends 1.
			jCarData.setExamEvent(0);
			jCarData.setStudentId(studentId);
			jCarData.setExamSpendTime((examStatus == 1) ? ((MyTime.hasTime() ? MyTime.getMyTime() : System.currentTimeMillis()) - examStartTime) : 0);
			jCarData.setZhongfen(zhongfen);
			jCarData.setKaochangName(kaochangName);
			jCarData.setRouteName(routeName);
			jCarData.setVenueMinX(venueMinX);
			jCarData.setVenueMaxX(venueMaxX);
			jCarData.setVenueMinY(venueMinY);
			jCarData.setVenueMaxY(venueMaxY);
			jCarData.setStudentName(studentName);
			jCarData.setStudyTime(studyTime);

			String json = "$E" + JSONObject.toJSON(jCarData).toString() + "\n";
			sendMessage(json);
		}
	}

	@Override
	public void onExamEnd() {
		examStatus = 0;
		if (isStarted()) {
			DataBean jCarData = new DataBean();
			// The end message carries only examEvent; every other field is left at its DataBean
			// default.
			jCarData.setExamEvent(1);
			
			String json = "$E" + JSONObject.toJSON(jCarData).toString() + "\n";
			sendMessage(json);
		}
	}

	@Override
	public void onSwitchCamView(final int camView) {
		// camView is stored for future headers, and the "$C" line is written on an AsyncTask so
		// the socket write happens off the calling thread.
		this.camView = camView;
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				String msg = "$C" + camView + "\r\n";
				sendMessage(msg);
				return null;
			}
		}.execute();
	}

	@Override
	public void onActionChanged(int actType, String actName) {
		// Only stored, never sent directly; the client sees this action in the next "$H" header.
		this.actType = actType;
		this.actName = actName;
	}

    @Override
	public void onRouteLineChanged(String routeName)
    {
        // This follows the camView pattern: the route is stored for headers and a "$R" line is
        // sent in the background.
        this.routeName = routeName;
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                String msg = "$R" + routeName + "\r\n";
                sendMessage(msg);
                return null;
            }
        }.execute();
    }

	@Override
	public void sendMessage(byte[] buff) {
	}
}
