/*
 * Holds one video entry in public fields, with constructors for with and without a url.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {

    public int subject;
    /**
     * An int, not a link like url.
     */
    public int cover;
    public String title;
    public String url;
    public VideoBean(){}

    /**
     * Leaves url null.
     */
    public VideoBean(int subject, int cover, String title) {
        this.subject = subject;
        this.cover = cover;
        this.title = title;
    }

    public VideoBean(int subject, int cover, String title, String url) {
        this.subject = subject;
        this.cover = cover;
        this.title = title;
        this.url = url;
    }
}
