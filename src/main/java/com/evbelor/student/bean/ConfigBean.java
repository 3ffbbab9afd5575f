/*
 * Plain Serializable record of one config entry, with getters and setters and no logic. Because it
 * is Serializable, it can be put whole into an Intent extra or a Bundle.
 */
package com.evbelor.student.bean;

import java.io.Serializable;

/**
 * One entry of the backend's function config (banners, grids, menus).
 */
public class ConfigBean implements Serializable {

    /**
     * With no serialVersionUID declared, Java derives one from the class shape. Adding, removing
     * or retyping a field therefore makes instances serialized earlier fail to read back.
     */
    private String code;
    private String title;
    private String buttonText;
    private String icon;
    /**
     * A boolean stored beside icon; it defaults to false when never set.
     */
    private boolean nativeIcon;
    private String reference;
    private String func;
    /**
     * childModule is an int and defaults to 0 when absent.
     */
    private int childModule;
    /**
     * labels and description are single Strings; any splitting of labels is up to the callers.
     */
    private String labels;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isNativeIcon() {
        return nativeIcon;
    }

    public void setNativeIcon(boolean nativeIcon) {
        this.nativeIcon = nativeIcon;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public int getChildModule() {
        return childModule;
    }

    public void setChildModule(int childModule) {
        this.childModule = childModule;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
