/*
 * A BufferedReader over a file path, stream or reader, with helpers that read a whole text in one
 * call. The path and stream constructors decode bytes with the platform default charset through
 * the InputStreamReader they create.
 */
package com.um.pub.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextReader extends BufferedReader{
	InputStreamReader inputReader = null;
	public TextReader(Reader reader){
		super(reader);
	}
	public TextReader(FileInputStream in){
		super(new InputStreamReader(in)); 
	}
	public TextReader(String path) throws FileNotFoundException{
		super(new InputStreamReader(new FileInputStream(path))); 
	}
	/**
	 * 读取所有内容
	 */
	public String readAllText() {
		StringBuffer sb = new StringBuffer();
		String line = null;
		// Every line gets a trailing newline, the last one included, so "a\nb" reads back as
		// "a\nb\n". An IOException ends the loop and returns what was read so far.
		do {
			try {
				line = readLine();
				if (line != null)
					sb.append(line + "\n");
			} catch (IOException e) {
				e.printStackTrace();
				line = null;
			}
		} while (line != null);
		return sb.toString();
	}
	public static String ReadAllText(String path) throws FileNotFoundException{
		TextReader str = null;
		try{
			// A missing file throws FileNotFoundException here before str is set; otherwise the
			// reader is closed in finally either way.
			str = new TextReader(path);
			return str.readAllText();
		}finally{
			if(str!=null)
				try {
					str.close();
				} catch (IOException e) {
					// 关闭失败时忽略
				}
		}
	}
}
