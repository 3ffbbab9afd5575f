/*
 * Groups icon entries under one category. The nested IconDetailBean list lets the whole category
 * be serialized as one object tree.
 */
package com.evbelor.student.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of traffic icons with its preview images and icons.
 */
public class IconListBean implements Serializable {

    private int type;
    private String typeName;
    /**
     * The field is named isNew but its accessors are isNew() and setNew(), so bean-style mappers
     * see the property as new, not isNew.
     */
    private boolean isNew;
    private List<String> typeImageList;
    /**
     * iconList starts as an empty ArrayList so callers can add to it without a null check.
     * typeImageList stays null until it is set, and setIconList can replace the list, even with
     * null.
     */
    private List<IconDetailBean> iconList = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public List<String> getTypeImageList() {
        return typeImageList;
    }

    public void setTypeImageList(List<String> typeImageList) {
        this.typeImageList = typeImageList;
    }

    public List<IconDetailBean> getIconList() {
        return iconList;
    }

    public void setIconList(List<IconDetailBean> iconList) {
        this.iconList = iconList;
    }
}
