/*
 * Plain record with getters and setters and no logic; id and parent default to 0 and the strings
 * to null until they are set.
 */
package com.evbelor.student.bean;

/**
 * A city of the backend's city list; firstLetter is filled on the client for the index.
 */
public class CityData {

    private int id;
    private String name;
    private int parent;
    private String cityCode;
    /**
     * Null until the client assigns it, so any grouping by it must run after that assignment.
     */
    private String firstLetter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
