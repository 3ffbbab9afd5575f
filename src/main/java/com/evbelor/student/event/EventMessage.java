package com.evbelor.student.event;

/**
 * Message posted on the EventBus: a code, an optional int argument and optional data.
 */
public class EventMessage<T> {

    private int code;
    private int arg1;
    private T data;

    public EventMessage(int code) {
        this.code = code;
    }

    public EventMessage(int code, int arg1) {
        this.code = code;
        this.arg1 = arg1;
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public int getArg1() {
        return arg1;
    }

    public T getData() {
        return data;
    }
}
