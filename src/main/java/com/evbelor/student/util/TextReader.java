/*
 * BufferedReader with convenience constructors for a Reader, an open file stream or a file path;
 * the stream and path forms decode bytes with the platform default charset.
 */
package com.evbelor.student.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextReader extends BufferedReader {

    public TextReader(Reader in) {
        super(in);
    }


    public TextReader(FileInputStream in) {
        super(new InputStreamReader(in));
    }

    /**
     * Opens the file at once, throwing FileNotFoundException if the path cannot be read.
     */
    public TextReader(String in) throws FileNotFoundException {
        super(new InputStreamReader(new FileInputStream(in)));
    }

}
