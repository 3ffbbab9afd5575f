/*
 * Serializable record of one entry in DataSyncRequest's performance list, holding a duration,
 * examTime, a performance value, question and wrong id Strings, and subject, question bank,
 * platform and car type. Public fields and plain accessors give two ways to set each value,
 * neither of them validated.
 */
package com.evbelor.student.bean.sync.request;

import java.io.Serializable;

public class QuestionPerformance implements Serializable {

	public int duration;
	/**
	 * Held as a String, unlike the long timestamps in the device beans, so its format is whatever
	 * the sender supplies.
	 */
	public String examTime;
	public int performance;
	public String questionIds;
	public int subject;
	/**
	 * Nothing checks that the ids here also appear in questionIds; both are opaque Strings.
	 */
	public String wrongIds;
	public int questionBank;
	public String  platform;
	public int carType;
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public String getExamTime() {
		return examTime;
	}
	
	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}
	
	public int getPerformance() {
		return performance;
	}
	
	public void setPerformance(int performance) {
		this.performance = performance;
	}
	
	public String getQuestionIds() {
		return questionIds;
	}
	
	public void setQuestionIds(String questionIds) {
		this.questionIds = questionIds;
	}
	
	public int getSubject() {
		return subject;
	}
	
	public void setSubject(int subject) {
		this.subject = subject;
	}
	
	public String getWrongIds() {
		return wrongIds;
	}
	
	public void setWrongIds(String wrongIds) {
		this.wrongIds = wrongIds;
	}

	public int getQuestionBank() {
		return questionBank;
	}

	public void setQuestionBank(int questionBank) {
		this.questionBank = questionBank;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}
}
