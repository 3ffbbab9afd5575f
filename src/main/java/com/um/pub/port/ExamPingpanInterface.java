/*
 * Contract with a single no-argument, no-result callback for implementers to supply.
 */
package com.um.pub.port;

public interface ExamPingpanInterface {
	void onPingpanThread();
}
