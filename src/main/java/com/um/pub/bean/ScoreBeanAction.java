/*
 * Mutable holder pairing an action name with two ints, koufen and duration.
 */
package com.um.pub.bean;

public class ScoreBeanAction {

    private String actionName;

    private int koufen;

    private int duration;

    /**
     * Leaves actionName null and both ints at 0 until the setters are called.
     */
    public ScoreBeanAction() {
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getKoufen() {
        return koufen;
    }

    public void setKoufen(int koufen) {
        this.koufen = koufen;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
