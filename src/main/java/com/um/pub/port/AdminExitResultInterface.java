/*
 * Declares a single no-argument callback for reporting an exit.
 */
package com.um.pub.port;

public interface AdminExitResultInterface {
	/**
	 * 监视退出状态
	 */
	public void onExitResult();
}
