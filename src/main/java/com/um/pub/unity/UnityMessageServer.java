/*
 * Defines what a message server must implement and the protocol constants it shares with the TCP
 * client: subject codes, camera view ids, two-character message tags, and exam event and status
 * codes. Subclasses provide start and stop, exam and view notifications, and sending and
 * receiving. isStarted is a volatile flag that only code in this package can set.
 */
package com.um.pub.unity;

public abstract class UnityMessageServer {
    //使用TCP或adb reverse模式
    public static final boolean WIFI_MODE =false;
	public static final int K2_VENUE_MARGIN=99500;
	/**
	 * The client parses trace lines only when its subject equals one of these two values.
	 */
	public static final int KE_2=20;
	public static final int KE_3=30;

	/**
	 * Values carried after the "$C" tag and parsed as a plain integer.
	 */
	public static final int BACK_VIEW=0;
	public static final int FRONT_VIEW=1;
	public static final int FRONT_LEFT_VIEW=2;
	public static final int FRONT_RIGHT_VIEW=3;
	public static final int TOP_VIEW=4;	

	/**
	 * Each tag is two characters long, and the client strips it with substring(2). Any line that
	 * starts with "$" is treated as a tagged message.
	 */
	public static final String MSG_INIT_TAG="$H";
	public static final String MSG_EXAM_TAG="$E";
	public static final String MSG_CAM_TAG="$C";
	public static final String MSG_ROUTE_TAG="$R";

	/**
	 * Carried in the examEvent field of the JSON in "$E" lines.
	 */
	public static final int EXAM_START=0;
	public static final int EXAM_END=1;

	public static final int NOT_EXAM_STATUS=0;
	public static final int ON_EXAM_STATUS=1;

	volatile boolean isStarted=false;
	public boolean isStarted(){
		return isStarted;
	};

	//开启服务器
	public abstract void startServer(int areaCode, int subject, ServerListener listener);
	//关闭服务器
	public abstract void stop();
	//考试开始
	public abstract void onExamStart(int subject,int areaCode,int studentId, long examStartTime,String carModel,String venueName,int zhongfen,String kaochangName, String routeName, int venueMinX,int venueMaxX,int venueMinY,int venueMaxY,String studentName,String studyTime);
	//考试结束
	public abstract void onExamEnd();
	//切换视角
	public abstract void onSwitchCamView(int camView);
	//切换路线
	public abstract void onRouteLineChanged(String routeName);
	//检测到动作事件
	public abstract void onActionChanged(int actType,String actName);
	//接收消息
	public abstract void onRecMessage(String msg);
	//发送消息
	public abstract void sendMessage(byte []data);
	public abstract void sendMessage(String msg);
	public static interface ServerListener{
		void onServerConnect();
		void onServerDisconnect();
		void onClientConnect();
		void onClientDisconnect();
	}
}
