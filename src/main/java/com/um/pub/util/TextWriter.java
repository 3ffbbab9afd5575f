/*
 * Writes text to a file through a buffered stream wrapped around a FileOutputStream, either
 * supplied by the caller or opened by name, optionally appending. Text is encoded with the
 * platform default charset; callers write, optionally flush, then Close, which closes the buffer
 * before the underlying file stream.
 */
package com.um.pub.util;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextWriter {

	FileOutputStream fos = null;
	BufferedOutputStream bos = null;

	public TextWriter(FileOutputStream f) {
		fos = f;
		bos = new BufferedOutputStream(fos);
	}

	public TextWriter(String fname) throws FileNotFoundException {
		fos = new FileOutputStream(fname);
		bos = new BufferedOutputStream(fos);

	}

	public TextWriter(String fname, boolean isappend)
			throws FileNotFoundException {
		fos = new FileOutputStream(fname, isappend);
		bos = new BufferedOutputStream(fos);
	}

	public void WriteLine(String txt) throws IOException {
		if (bos != null) {

			// The line ending comes from the system property, so the output differs between
			// platforms.
			txt += System.getProperty("line.separator");
			bos.write(txt.getBytes());
		}
	}

	public void WriteText(String txt) throws IOException {
		if (bos != null) {
			bos.write(txt.getBytes());
		}
	}

	public void flush() throws IOException {
		bos.flush();
	}

	public void Close() {
		if (bos != null)
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if (fos != null)
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

}
