/*
 * Serializable snapshot of answering progress: an int finished value plus separate question and
 * answer id Strings for the k1 and k4 sets, all stored as given.
 */
package com.evbelor.student.bean.sync.request;

import java.io.Serializable;

public class QuestionProgress implements Serializable {
	
	public int finished;
	/**
	 * Question and answer ids are kept in separate Strings per set; no code here checks that their
	 * entries line up.
	 */
	public String k1QuestionIds;
	public String k4QuestionIds;
	public String k1AnswerIds;
	public String k4AnswerIds;

	public int getFinished() {
		return finished;
	}
	
	public void setFinished(int finished) {
		this.finished = finished;
	}
	
	public String getK1QuestionIds() {
		return k1QuestionIds;
	}
	
	public void setK1QuestionIds(String k1QuestionIds) {
		this.k1QuestionIds = k1QuestionIds;
	}
	
	public String getK4QuestionIds() {
		return k4QuestionIds;
	}
	
	public void setK4QuestionIds(String k4QuestionIds) {
		this.k4QuestionIds = k4QuestionIds;
	}

	public String getK1AnswerIds() {
		return k1AnswerIds;
	}

	public void setK1AnswerIds(String k1AnswerIds) {
		this.k1AnswerIds = k1AnswerIds;
	}

	public String getK4AnswerIds() {
		return k4AnswerIds;
	}

	public void setK4AnswerIds(String k4AnswerIds) {
		this.k4AnswerIds = k4AnswerIds;
	}
}
