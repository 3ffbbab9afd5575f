package com.evbelor.student.bean;

/**
 * An error group with the number of its wrong questions.
 */
public class GroupCountBean {

    public int group_id;
    public String group_name;
    public int count;
}
