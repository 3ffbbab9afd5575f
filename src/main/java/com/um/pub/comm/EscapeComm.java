/*
 * Frames byte streams by escaping. encodeBytes writes 0x7d as 0x7d 0x01 and 0x7e as 0x7d 0x02,
 * then appends 0x7e to end the frame. decodeByte reverses this one byte at a time, keeping the
 * partial frame, its length and the pending-escape flag in instance fields, so each stream needs
 * its own instance. clear() drops any partial frame.
 */
package com.um.pub.comm;

import android.util.Log;

import java.util.Arrays;

public class EscapeComm {

    final int BuffLEN = 2048;
    boolean nextEscap = false;
    int idx = 0;
    byte buffer[] = new byte[BuffLEN];
    final static int END_TAG = 0x7e;
    final static int ESCAPE_CHAR = 0x7d;
    static byte ESCAPE_01 = 0x7d;
    static byte ESCAPE_02 = 0x7e;

    public EscapeComm() {

    }

    public void clear() {
	nextEscap = false;
	idx = 0;
    }

    // 外部字节接入到内部的解码函数，一个字节一个字节的进入
    public byte[] decodeByte(byte b) {

    	// Checked before each write: once 2048 bytes have gathered with no end tag, the partial
    	// frame is thrown away and collection starts again.
    	if( idx >= BuffLEN ) {
    		idx = 0; // 溢出，重新开始CACHE接收
    		Log.e("EscapeComm", "解码溢出: "+idx);
    	}
    	// Escape and end tags are tested before the pending flag, so 0x7d followed by 0x7e ends
    	// the frame rather than being unescaped.
    	if (b == ESCAPE_CHAR) {
	    nextEscap = true; // 下一个状态为转义字符
	} else if (b == END_TAG) { // 一帧结束的标志

	    // The returned frame leaves out the end tag; two end tags in a row give an empty array.
	    byte ret[] = Arrays.copyOfRange(buffer, 0, idx);
	    idx = 0;
	    nextEscap = false;
	    return ret; // 返回解码完成的数据帧

	}  else if (nextEscap) { // 上一个字节是转义字符
	    nextEscap = false;
	    // After an escape, only 0x01 or 0x02 add a byte; any other byte is dropped.
	    if (b == 0x01) {
		buffer[idx++] = ESCAPE_01;
	    } else if (b == 0x02) {
		buffer[idx++] = ESCAPE_02;
	    } else {
		// 丢弃数据，暂不处理
	    }
	} else {
	    buffer[idx++] = b;
	}

	return null;
    }

    public byte[] encodeBytes(byte [] data, int start, int len) {

	// 每个字节最多转义为两个字节，另加一个结束标志
	byte ret[] = new byte[len * 2 + 1];
	int j = 0;

	for (int i = start; i < len+start; i++) {
	    byte b = data[i];
	    switch (b) {
	    case ESCAPE_CHAR:
		ret[j++] = ESCAPE_CHAR;
		ret[j++] = 0x01;
		break;
	    case END_TAG:
		ret[j++] = ESCAPE_CHAR;
		ret[j++] = 0x02;
		break;
	    default:
		ret[j++] = b;
	    }
	}

	// 数据结尾部分
	if (len > 0) {
	    ret[j++] = END_TAG;
	    return Arrays.copyOfRange(ret, 0, j);
	}
	return null;
    }


}
