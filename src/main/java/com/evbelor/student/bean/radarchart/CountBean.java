package com.evbelor.student.bean.radarchart;

/**
 * Answer and error counts of a question or knowledge group for the radar chart.
 */
public class CountBean {

    private int total;
    private int error;

    public CountBean(int total) {
        this.total = total;
    }

    public CountBean(int total, int error) {
        this.total = total;
        this.error = error;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
