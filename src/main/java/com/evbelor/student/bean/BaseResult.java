/*
 * Generic wrapper around one reply, where T is the payload type the caller chooses, as in
 * BaseResult<BrushDataBean>. The four fields are read and written only through plain accessors.
 */
package com.evbelor.student.bean;

/**
 * Backend reply: code 1 means success, result carries the data, page the paging state.
 */
public class BaseResult<T> {

    private int code;
    private String message;
    private T result;
    /**
     * Stays null when no paging state was set.
     */
    private Pagebean page;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Pagebean getPage() {
        return page;
    }

    public void setPage(Pagebean page) {
        this.page = page;
    }
}
