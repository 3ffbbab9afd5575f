/*
 * Serializable holder for two id Strings, k1Ids and k4Ids, kept as given with no parsing,
 * splitting or validation.
 */
package com.evbelor.student.bean.sync.request;

import java.io.Serializable;

public class QuestionFault implements Serializable {
	
	public String k1Ids;
	public String k4Ids;
	
	public String getK1Ids() {
		return k1Ids;
	}
	
	public void setK1Ids(String k1Ids) {
		this.k1Ids = k1Ids;
	}
	
	public String getK4Ids() {
		return k4Ids;
	}
	
	public void setK4Ids(String k4Ids) {
		this.k4Ids = k4Ids;
	}
}
