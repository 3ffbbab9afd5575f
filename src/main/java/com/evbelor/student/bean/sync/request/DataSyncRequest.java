/*
 * Serializable request body for a data sync that bundles favorites, fault records, a list of
 * performance entries and progress with context values such as source, version, city, question
 * bank, platform and car type. All fields are public as well as having plain accessors, so code
 * may set them directly and bypass the setters, which do no checking.
 */
package com.evbelor.student.bean.sync.request;

import java.io.Serializable;
import java.util.List;

public class DataSyncRequest implements Serializable {

	public Favorite favorite;
	public QuestionFault questionFault;
	/**
	 * Each QuestionPerformance entry carries its own questionBank, platform and carType; nothing
	 * here keeps those in step with the values on this request.
	 */
	public List<QuestionPerformance> questionPerformance;
	public QuestionProgress questionProgress;
	/**
	 * Nested objects and the list may be left null; this class sets no defaults.
	 */
	public String source;
	public String version;
	public int city;
	public int questionBank;
	public String platform;
	public int carType;


	public Favorite getFavorite() {
		return favorite;
	}
	
	public void setFavorite(Favorite favorite) {
		this.favorite = favorite;
	}
	
	public QuestionFault getQuestionFault() {
		return questionFault;
	}
	
	public void setQuestionFault(QuestionFault questionFault) {
		this.questionFault = questionFault;
	}
	
	public List<QuestionPerformance> getQuestionPerformance() {
		return questionPerformance;
	}
	
	public void setQuestionPerformance(List<QuestionPerformance> questionPerformance) {
		this.questionPerformance = questionPerformance;
	}

	public QuestionProgress getQuestionProgress() {
		return questionProgress;
	}

	public void setQuestionProgress(QuestionProgress questionProgress) {
		this.questionProgress = questionProgress;
	}

	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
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
