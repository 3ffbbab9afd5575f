/*
 * Serializable holder for one message entry, exposed through public fields with no validation.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
    public int id;
    public int icon;
    public String name, message;
    public long time;

    public MessageBean() {
    }

    /**
     * Leaves time at its default 0; use the five-argument form when a timestamp is known.
     */
    public MessageBean(int id, int icon, String name, String message) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.message = message;
    }

    public MessageBean(int id, int icon, String name, String message, long time) {
        this.id = id;
        this.icon = icon;
        this.name = name;
        this.message = message;
        this.time = time;
    }
}
