package com.evbelor.student.bean;

/**
 * A fixed entry of the Me tab grid: opens a screen (goPage) or runs a MeFragment method by name.
 */
public class NativeConfigBean {

    public int icon;
    public String title;
    public boolean goPage;
    public Class<?> cls;
    public String methodName;

    public NativeConfigBean(int icon, String title, boolean goPage, Class<?> cls) {
        this.icon = icon;
        this.title = title;
        this.goPage = goPage;
        this.cls = cls;
    }

    public NativeConfigBean(int icon, String title, boolean goPage, String methodName) {
        this.icon = icon;
        this.title = title;
        this.goPage = goPage;
        this.methodName = methodName;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGoPage() {
        return goPage;
    }
}
