/*
 * Writes text to a file stream one line at a time, ending each with the system line separator, and
 * closes it quietly.
 */
package com.evbelor.student.util;

import java.io.FileOutputStream;
import java.io.IOException;

public class TextWriter {

    FileOutputStream  fos = null;  
	  
    
    public TextWriter(FileOutputStream fos) {
    	this.fos = fos;
    	
	}
    
    /** 
     * 一次写一行到文件内容，换行符使用系统默认的换行符 
     * @param line 
     * @throws IOException
     */  
    public void WriteLine(String line) throws IOException  {  
        // A null stream makes writing a silent no-op; bytes use the platform default charset.
        if(fos != null) {  
            line += System.getProperty("line.separator");  
            fos.write(line.getBytes());  
        }  
    } 	
       
    
    /**关闭文件输出流*/
    public void Close() {
    	 if(fos != null) {
    		// Close failures are swallowed, so callers never see an IOException here.
    		try {
				fos.close();
			} catch (IOException e) {
			}
    	 }
    }
	
}
