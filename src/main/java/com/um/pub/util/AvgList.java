/*
 * Keeps the last len values in a list alongside a running sum, and recomputes the average on each
 * put; getAvg returns 0 before the first put.
 */
package com.um.pub.util;

import java.util.ArrayList;
import java.util.List;

/*
 * 滑动均值表，取最近len个值的均值
 */
public class AvgList { 
	int len = 1;
	List<Double> list = new ArrayList<Double>(); 
	double sum = 0, avg = 0;
	
	public AvgList(int len)
	{
		this.len = len;
		list = new ArrayList<Double>(len);
	}
	
	public void put(double val) {
		list.add(val);
		sum += val;
		if(list.size() > len){
			sum -= list.remove(0);
			avg = sum / len;
		}
		else{
			avg = sum / list.size();
		}
	}
	
	public double getAvg(){
		return avg;
	}
}
