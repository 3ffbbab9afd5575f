/*
 * Holds the state of one exam session as a mutable bean: subject, car model, venue and its
 * rectangular bounds, student identity and study time, status and event codes, elapsed time,
 * score, camera view, current activity and car path. Each field has a plain getter and setter with
 * no validation or locking, so keeping the fields consistent is up to the callers.
 */
package com.um.pub.unity.bean;

public class DataBean {
	/**
	 * Defaults to 30 until a caller sets another subject.
	 */
	private int subject = 30; //考目
 	private String carModel = null; //车型
 	private String venueName = null; //场地名
 	private int areaCode = 0; //考区编号

 	private int examStatus = 0;     //考试状态
 	private int examEvent = 0;     //考试事件
 	private int studentId = 0;   //学生id

 	/**
 	 * A long, unlike the other numeric fields, and it starts at 0.
 	 */
 	private long examSpendTime = 0; //考试耗时
 	
 	/**
 	 * Starts at 100, and the setter accepts any int without clamping, so going below 0 or above
 	 * 100 is up to the caller.
 	 */
 	private int zhongfen = 100; //总分--初始100

 	private String kaochangName = null;   //考场名称
 	
	private String routeName = null;   //线路名称
	
	/**
	 * All four bounds stay 0 until they are set, and nothing checks that each minimum is not
	 * greater than its maximum.
	 */
	private int venueMinX = 0;   //场地范围
	private int venueMaxX = 0;
	private int venueMinY = 0;
	private int venueMaxY = 0;
	
	/**
	 * These two start as empty strings rather than null, unlike the other string fields.
	 */
	private String studentName = "";   //学员姓名
	private String studyTime = "";   //累计有效学时
	
	private int camView = 0;   //摄像头视角
	
	/**
	 * actType and actName form a pair whose defaults are 0 and a non-null label, but each setter
	 * changes only its own field, so a caller must update both.
	 */
	private int actType = 0;     //当前活动
	private String actName = "正常行驶";
	
	private String carPath = null;   //车辆路径
	
	public int getSubject() {
		return subject;
	}
	public void setSubject(int subject) {
		this.subject = subject;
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
	public int getExamStatus() {
		return examStatus;
	}
	public void setExamStatus(int examStatus) {
		this.examStatus = examStatus;
	}
	public int getExamEvent() {
		return examEvent;
	}
	public void setExamEvent(int examEvent) {
		this.examEvent = examEvent;
	}
	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}
	public long getExamSpendTime() {
		return examSpendTime;
	}
	public void setExamSpendTime(long examSpendTime) {
		this.examSpendTime = examSpendTime;
	}
	public int getZhongfen() {
		return zhongfen;
	}
	/**
	 * Stores the value as given, with no range check against the initial 100.
	 */
	public void setZhongfen(int zhongfen) {
		this.zhongfen = zhongfen;
	}
	public String getKaochangName() {
		return kaochangName;
	}
	public void setKaochangName(String kaochangName) {
		this.kaochangName = kaochangName;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public int getVenueMinX() {
		return venueMinX;
	}
	public void setVenueMinX(int venueMinX) {
		this.venueMinX = venueMinX;
	}
	public int getVenueMaxX() {
		return venueMaxX;
	}
	public void setVenueMaxX(int venueMaxX) {
		this.venueMaxX = venueMaxX;
	}
	public int getVenueMinY() {
		return venueMinY;
	}
	public void setVenueMinY(int venueMinY) {
		this.venueMinY = venueMinY;
	}
	public int getVenueMaxY() {
		return venueMaxY;
	}
	public void setVenueMaxY(int venueMaxY) {
		this.venueMaxY = venueMaxY;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getStudyTime() {
		return studyTime;
	}
	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}
	
	public int getCamView() {
		return camView;
	}
	public void setCamView(int camView) {
		this.camView = camView;
	}
	public int getActType() {
		return actType;
	}
	public void setActType(int actType) {
		this.actType = actType;
	}
	public String getActName() {
		return actName;
	}
	public void setActName(String actName) {
		this.actName = actName;
	}
	public String getCarPath() {
		return carPath;
	}
	public void setCarPath(String carPath) {
		this.carPath = carPath;
	}
	
	
	
	
}
