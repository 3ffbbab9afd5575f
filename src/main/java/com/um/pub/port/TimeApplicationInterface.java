/*
 * Declares Android-side hooks for crash handling, a device id, error-log sending, removing all
 * activities and reaching the Application.
 */
package com.um.pub.port;

import android.app.Application;

/**
 * 
 * @des android端相关功能的调用
 *
 */
public interface TimeApplicationInterface {
	   /**
	    * 捕获异常
	    */
	   public void handCashException(String threadName, Throwable ex);
	   
	   int getDeviceId();
	   
	   void sendErrorLog(boolean isException);
	   
	   void removeAllActivities();
	   
	   Application getApplication();
}
