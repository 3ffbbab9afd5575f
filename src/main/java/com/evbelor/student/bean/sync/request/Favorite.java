/*
 * Serializable pair of Strings, questionIds and uuids, each holding a set of identifiers in one
 * value that this class stores and returns unparsed.
 */
package com.evbelor.student.bean.sync.request;

import java.io.Serializable;

public class Favorite implements Serializable {

	public String questionIds;
	public String uuids;
	
	public String getQuestionIds() {
		return questionIds;
	}
	
	public void setQuestionIds(String questionIds) {
		this.questionIds = questionIds;
	}
	
	public String getUuids() {
		return uuids;
	}
	
	public void setUuids(String uuids) {
		this.uuids = uuids;
	}
}
