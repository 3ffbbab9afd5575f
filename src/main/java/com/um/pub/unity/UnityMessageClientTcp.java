/*
 * Keeps a TCP link to a message server and turns its newline-terminated text stream into cached
 * exam state and listener callbacks. start() connects on a helper thread and, on success, launches
 * the reader thread. That loop polls the socket without blocking and feeds the bytes to
 * onDecodeBuff, which assembles lines and passes each to onRecMessage. onRecMessage sorts lines by
 * their first character: "$" lines are tagged control messages that update the cached fields and
 * headMessage, "#" lines are ignored, and the rest are parsed as trace data. Liveness rests on the
 * lastRecMs and lastConnMs timestamps: once both are older than 8000 ms, the loop closes the
 * socket, posts DISCONNECT and reconnects, and it sends a heartbeat whenever nothing has been sent
 * for 5000 ms.
 */
package com.um.pub.unity;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.um.pub.data.TraceData;
import com.um.pub.unity.bean.DataBean;
import com.um.pub.util.MyTime;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class UnityMessageClientTcp extends UnityMessageClient{

    protected MessageListener messageListener;
    protected Handler handler=null;
    protected String ipAdress;
    protected boolean isRun=true;
    protected int port = 8499;
    protected boolean unityLoaded=false;
    /**
     * Stamped for every non-empty received line, including heartbeats. The reader loop and
     * isConnected() read it, so it is volatile.
     */
    volatile long lastRecMs=0;
    /**
     * Stamped after each successful connect. This gives a fresh link 8000 ms to deliver its first
     * line before it counts as dead.
     */
    volatile long lastConnMs=0;
    /**
     * Zero means no trace line has arrived yet, so the first trace line leaves gapRevTraceDataMs
     * unchanged.
     */
    volatile long lastRevTraceDataMs=0;
    protected long gapRevTraceDataMs=0;//接收轨迹数据时间间隔
    /**
     * Handler codes: CONNECT_SUCCESS is posted when a new or changed init line arrives, not on the
     * TCP connect itself. CONNECT_FAILED is posted only when the first connect in start() fails.
     * DISCONNECT is posted when the reader loop closes a silent socket.
     */
    public static final int CONNECT_SUCCESS=4;
    public static final int CONNECT_FAILED=5;
    public static final int DISCONNECT=6;
    Socket socket= null;
    /**
     * Holds the whole last init line, "$H" tag included. It is compared against later lines to
     * detect a change and is replayed when Unity finishes loading.
     */
    protected String headMessage=null;//处理后的初始化数据
    //客户端所需数据
    protected int subject=20;
    protected String carModel=null;
    protected String venueName=null;
    protected int areaCode=0;
    protected int examStatus=0;
    protected int studentId=0;
    protected long examStartTime=0;
    protected int zhongfen=100;
    protected String kaochangName=null;
    protected String routeName=null;
    protected int venueMinX =0,venueMaxX =0,venueMinY =0,venueMaxY =0;
    protected String studentName="";
    protected String studyTime="";
    protected int camView=0;
    protected int actType=0; //动作节点类型
    protected String actName="正常行驶";//动作节点名称
    protected TraceData curTraceData;//当前轨迹对像
    protected TraceData.TraceDataListener traceDataListener;



    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public String getIpAdress() {
        return ipAdress;
    }

    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isUnityLoaded() {
        return unityLoaded;
    }

    /**
     * onRecMessage forwards init data only once unityLoaded is true. Replaying the cached
     * headMessage here means an init line that arrived before Unity was ready still reaches the
     * listener, on the caller's thread.
     */
    public void setUnityLoaded(boolean unityLoaded) {
        this.unityLoaded = unityLoaded;
        if(unityLoaded){
            if(headMessage!=null&&messageListener!=null){
                messageListener.onInitData(headMessage);
            }
        }
    }

    public long getGapRevTraceDataMs() {
        return gapRevTraceDataMs;
    }

    public String getHeadMessage() {
        return headMessage;
    }

    public int getSubject() {
        return subject;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getVenueName() {
        return venueName;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public int getExamStatus() {
        return examStatus;
    }

    public int getStudentId() {
        return studentId;
    }

    public long getExamStartTime() {
        return examStartTime;
    }

    public int getZhongfen() {
        return zhongfen;
    }

    public String getKaochangName() {
        return kaochangName;
    }

    public String getRouteName() {
        return routeName;
    }

    public int getVenueMinX() {
        return venueMinX;
    }

    public int getVenueMaxX() {
        return venueMaxX;
    }

    public int getVenueMinY() {
        return venueMinY;
    }

    public int getVenueMaxY() {
        return venueMaxY;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public int getCamView() {
        return camView;
    }

    public int getActType() {
        return actType;
    }

    public String getActName() {
        return actName;
    }

    public TraceData getCurTraceData() {
        return curTraceData;
    }

    public void setTraceDataListener(TraceData.TraceDataListener traceDataListener) {
        this.traceDataListener = traceDataListener;
    }

    public void sendMessage(byte[]bt){

    }

    /**
     * Writes the string's bytes in the platform default charset and adds no terminator, so callers
     * must end lines with "\r\n". lastSendMs is stamped before the write, so even a failed attempt
     * restarts the heartbeat timer. An IOException closes the socket and is not reported.
     */
    public void  sendMessage(String msg) {
        if (socket != null) {
            try {
                lastSendMs=MyTime.currentTimeMS();
                socket.getOutputStream().write(msg.getBytes());
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
    /**
     * Synchronized so that the start() helper thread and the reader loop's reconnect cannot
     * interleave. It always discards any previous socket and waits up to 10000 ms for the new one.
     * On failure it returns false and leaves the unconnected socket in place, so the field is
     * never null after the first call.
     */
    public synchronized boolean connect(){
        if(socket!=null){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = new Socket();
        try {            
        	socket.connect(new InetSocketAddress(ipAdress,port),10000);
        	lastConnMs=MyTime.currentTimeMS();
        	return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }        
    }

    /**
     * Clears isRun first, so that the reader loop stops and closes any socket it reconnects in the
     * meantime. It then closes both streams and the socket, interrupts the reader, and waits at
     * most 500 ms for it to end.
     */
    public void close(){
        isRun=false;
        if (socket!=null){
            try {
                socket.getOutputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.getInputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(thradTcp!=null){
            thradTcp.interrupt();
            try{
                thradTcp.join(500);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        
    }
    /**
     * connect() blocks for up to 10 s, and Android forbids network calls on the main thread, so it
     * runs on a short-lived thread. The reader thread is created only if this first connect
     * succeeds. Otherwise CONNECT_FAILED is posted and nothing retries.
     */
    public synchronized void start(){
        //启动TCP Client程序
        new Thread(new Runnable() {
            @Override
            public void run() {
            	if(connect()){
            		thradTcp = new Thread(runnableTcp);
                    thradTcp.setName("UnityMessageClientTcp");
                    thradTcp.start();
            	}else{
            		if(handler!=null){
            			handler.sendEmptyMessage(CONNECT_FAILED);
            		}
            	}
            }
        }).start();
                
    }
    /**
     * Collects the bytes of the current line across reads; strIdx is the count filled so far. Both
     * are touched only from the reader thread.
     */
    byte[] strBuff = new byte[1024];
    int strIdx=0;
    /**
     * Time of the last send attempt, which drives the 5000 ms heartbeat.
     */
    long lastSendMs=0;
    Thread thradTcp;
    Runnable runnableTcp=new Runnable() {
            @Override
            public void run() {
                byte[] readBuf= new byte[1024];
                while (isRun) {
                    if (socket != null) {
                        try {
                            long rsTm=MyTime.currentTimeMS();
                            // True when both the last received line and the last connect are more
                            // than 8000 ms old. Example: connected at t=0 with nothing received,
                            // at t=8020 the socket is closed and DISCONNECT is posted.
                            boolean nsConn=rsTm-lastRecMs>8000&&rsTm-lastConnMs>8000;
                        	if(nsConn){
                        		if(socket.isConnected()){
                        			socket.close();
                        			if(handler!=null){
                        				handler.sendEmptyMessage(DISCONNECT);
                        			}
                        		}
                        	}
                        	// Neither timestamp is refreshed by the close above, so this comes out
                        	// false and control falls to the reconnect branch. A successful
                        	// reconnect stamps lastConnMs and reopens the 8000 ms window.
                        	nsConn= rsTm-lastRecMs<8000||rsTm-lastConnMs<8000;
                            if(socket.isConnected()&&nsConn){
                            	// Reading no more than available() keeps read() from blocking, so
                            	// the timeout and heartbeat checks keep running. Each read is
                            	// capped at the 1024-byte buffer.
                            	int available = socket.getInputStream().available();
                                if (available > readBuf.length) {
                                    available = readBuf.length;
                                }
                                if(available>0){
                                    int readCnt = socket.getInputStream().read(readBuf, 0, available);
                                    onDecodeBuff(readBuf, readCnt);
                                }else {
                                    Thread.sleep(20);
                                }
                                // Sends "#heart\r\n" after 5000 ms without a send. Incoming "#"
                                // lines are ignored apart from refreshing lastRecMs.
                                if (MyTime.currentTimeMS() - lastSendMs > 5000) {
                                    sendMessage("#heart\r\n");
                                }
                        	}else {
                                // Waits 200 ms between reconnect attempts. If close() ran during
                                // connect(), the new socket is closed right away.
                                Thread.sleep(200);
                        		connect();
                        		if(!isRun){
                        			socket.close();
                        		}
                        	}
                        } catch (Exception e) {
                        	// Every exception, including the InterruptedException raised by
                        	// close(), is only printed; the loop continues while isRun holds.
                        	e.printStackTrace();
                        }
                    }
                }
            }
        };
    /**
     * Splits on LF (10) and drops CR (13), so the bytes "ab\r\n" yield "ab". A line split across
     * two reads is joined because strBuff and strIdx persist between calls. Bytes are decoded with
     * the default charset.
     */
    protected void onDecodeBuff(byte[] readBuf, int readCnt) {
        for(int i=0;i<readCnt;i++){
                if(readBuf[i]==10){
                    String msg=new String(strBuff,0,strIdx);
                    strIdx=0;
                    onRecMessage(msg);
                }else if (readBuf[i]==13){
                }
                else {
                    if(strIdx<strBuff.length){
                        strBuff[strIdx]=readBuf[i];
                        strIdx++;
                    }else{
                        // When the buffer is full its capacity doubles, for example from 1024 to
                        // 2048, with no upper bound.
                        strBuff=Arrays.copyOf(strBuff,strBuff.length*2);
                        strBuff[strIdx]=readBuf[i];
                        strIdx++;
                        //TODO: 在这里添加对超长数据的处理
                    }
                }
            }
    }

    @Override
    public boolean isConnected() {

        // True only within 8000 ms of the last successful connect or the last received message.
        long now=MyTime.currentTimeMS();
        return (now-lastConnMs<8000||now-lastRecMs<8000)&&socket!=null&&socket.isConnected();
    }

    public void onRecMessage(String msg){
        if(msg!=null&&msg.length()>0){
            // Any non-empty line refreshes lastRecMs, even one that later fails to parse, so any
            // traffic keeps the link alive.
            lastRecMs=MyTime.currentTimeMS();
            try{
                if(msg.charAt(0)=='$'){
                    if(msg.startsWith(UnityMessageServer.MSG_INIT_TAG)){
                        // Only a new or changed init line is processed. Repeats of the same line
                        // are ignored, so CONNECT_SUCCESS is posted once for each distinct header.
                        boolean update=headMessage==null||!headMessage.equals(msg);
                        if(update){
                            if(handler!=null){
                                handler.sendEmptyMessage(CONNECT_SUCCESS);
                            }
                            headMessage=msg;
                            // Drops the two-character "$H" tag, leaving the JSON body.
                            String s = headMessage.substring(2);
                            DataBean initBean= JSON.parseObject(s,DataBean.class);
                            subject=initBean.getSubject();
                            carModel=initBean.getCarModel();
                            venueName=initBean.getVenueName();
                            areaCode=initBean.getAreaCode();
                            examStatus=initBean.getExamStatus();
                            studentId=initBean.getStudentId();
                            // The start time comes from the elapsed time the server reports: with
                            // 60000 ms spent and a wall clock of 1000000, it is 940000. It uses
                            // System.currentTimeMillis, not MyTime.
                            examStartTime=System.currentTimeMillis()-initBean.getExamSpendTime();
                            zhongfen=initBean.getZhongfen();
                            kaochangName=initBean.getKaochangName();
                            routeName=initBean.getRouteName();
                            venueMinX=initBean.getVenueMinX();
                            venueMaxX=initBean.getVenueMaxX();
                            venueMinY=initBean.getVenueMinY();
                            venueMaxY=initBean.getVenueMaxY();
                            studentName=initBean.getStudentName();
                            studyTime=initBean.getStudyTime();
                            camView=initBean.getCamView();
                            actType=initBean.getActType();
                            actName=initBean.getActName();
                            if(unityLoaded&&messageListener!=null){
                                messageListener.onInitData(msg);
                                messageListener.onSwitchCamView(camView);
                            }
                        }
                    }else if(msg.startsWith(UnityMessageServer.MSG_EXAM_TAG)){
                        String s = msg.substring(2);
                        DataBean examBean=JSON.parseObject(s,DataBean.class);
                        int event=examBean.getExamEvent();
                        switch (event){
                            case UnityMessageServer.EXAM_START:{
                                // True only when the subject changes. Only then is headMessage
                                // rebuilt from the exam bean and sent again as init data.
                                boolean update=subject!=examBean.getSubject();
                                subject=examBean.getSubject();
                                studentId=examBean.getStudentId();
                                examStartTime=System.currentTimeMillis()-examBean.getExamSpendTime();
                                carModel=examBean.getCarModel();
                                venueName=examBean.getVenueName();
                                zhongfen=examBean.getZhongfen();
                                kaochangName=examBean.getKaochangName();
                                routeName=examBean.getRouteName();
                                venueMinX=examBean.getVenueMinX();
                                venueMaxX=examBean.getVenueMaxX();
                                venueMinY=examBean.getVenueMinY();
                                venueMaxY=examBean.getVenueMaxY();
                                studentName=examBean.getStudentName();
                                studyTime=examBean.getStudyTime();
                                if(unityLoaded&&messageListener!=null){
                                    if(update){
                                        headMessage=UnityMessageServer.MSG_INIT_TAG+JSON.toJSONString(examBean);
                                        messageListener.onInitData(headMessage);
                                    }
                                    messageListener.onExamStart();
                                }
                            }break;
                            // Only notifies the listener; the cached exam fields are kept. Event
                            // values other than start and end are ignored.
                            case UnityMessageServer.EXAM_END:{
                                if(unityLoaded&&messageListener!=null){
                                    messageListener.onExamEnd();
                                }
                            }break;
                        }
                    }else if(msg.startsWith(UnityMessageServer.MSG_CAM_TAG)){
                        // The payload is a plain integer after the tag: "$C4" gives 4 (TOP_VIEW).
                        // Unlike init and exam events, this is forwarded whether or not Unity is
                        // loaded, and a bad number is caught below.
                        camView=Integer.parseInt(msg.substring(2));
                        if(messageListener!=null){
                            messageListener.onSwitchCamView(camView);
                        }
                    }else if(msg.startsWith(UnityMessageServer.MSG_ROUTE_TAG)){
                        routeName=msg.substring(2);
                        if(messageListener!=null){
                            messageListener.onRouteChanged(routeName);
                        }
                    }
                }
                else if(msg.charAt(0)=='#'){

                }
                else{
                    // The time between consecutive trace lines: lines arriving at 1000 and 1100
                    // give 100.
                    if(lastRevTraceDataMs>0)gapRevTraceDataMs=MyTime.currentTimeMS()-lastRevTraceDataMs;
                    lastRevTraceDataMs=MyTime.currentTimeMS();
                    // Trace lines are parsed only for subject KE_2 (20) or KE_3 (30). For other
                    // subjects they still update the timing fields.
                    if (subject == UnityMessageServer.KE_2||subject == UnityMessageServer.KE_3) {
                        TraceData traceData = new TraceData(traceDataListener);
                        traceData.parseTraceData(msg);
                        // Replaced only after the parse returns, so a line that fails to parse
                        // leaves the previous trace in place.
                        curTraceData = traceData;
                        if (messageListener != null) {
                            messageListener.onTraceData(traceData,msg);
                        }
                    }
                }
            }catch (Exception e){
                // A parse failure drops the line, but fields assigned before the exception keep
                // their new values. For an init line this includes headMessage, so an identical
                // resend is then treated as unchanged.
                e.printStackTrace();
                Log.e("UnityMessageClientTcp","解析数据出错："+e);
            }
            System.out.println("Client Rec Msg: " + msg);
        }
    }

    @Override
    public void onRecMessage(byte[] bt){

    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * When these callbacks come from incoming lines they run on the reader thread, not on the
     * Handler's thread.
     */
    public interface MessageListener{
        void onTraceData(TraceData traceData,String msg);
        void onExamStart();
        void onExamEnd();
        void onRouteChanged(String routeName);
        void onInitData(String headMsg);
        void onSwitchCamView(int camView);
    }
}
