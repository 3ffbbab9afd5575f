/*
 * Contract with one method, speak, which receives its text as a String.
 */
package com.um.pub.port;

public interface TtsInterface {
	   public void speak(String text);
}
