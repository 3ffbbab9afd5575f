/*
 * Carries one icon entry as mutable fields. It is Serializable so it can travel between screens,
 * which works only while the List objects set into it are themselves serializable, as ArrayList
 * is.
 */
package com.evbelor.student.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One traffic icon with its explanation and the related questions of subjects 1 and 4.
 */
public class IconDetailBean implements Serializable {

    private int id;
    private String img;
    private String name;
    private String description;
    /**
     * Both id lists stay null until they are set, because nothing here creates them, so readers
     * must check for null before iterating.
     */
    private List<Integer> questionK1Ids;
    private List<Integer> questionK4Ids;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Integer> getQuestionK1Ids() {
        return questionK1Ids;
    }

    public void setQuestionK1Ids(List<Integer> questionK1Ids) {
        this.questionK1Ids = questionK1Ids;
    }

    public List<Integer> getQuestionK4Ids() {
        return questionK4Ids;
    }

    public void setQuestionK4Ids(List<Integer> questionK4Ids) {
        this.questionK4Ids = questionK4Ids;
    }
}
