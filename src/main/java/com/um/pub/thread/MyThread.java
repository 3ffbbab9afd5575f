/*
 * Thread subclass whose constructors and synchronized start only delegate to Thread.
 */
package com.um.pub.thread;

public class MyThread extends Thread {
	public MyThread(){
		super();
	}
	public MyThread(Runnable r){
		super(r);
	}
	public synchronized void start() {
		super.start();
	}
	
	
}
