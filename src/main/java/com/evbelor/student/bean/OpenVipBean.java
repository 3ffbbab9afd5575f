/*
 * Serializable pair of a ConfigBean and a list of TaoCanBean entries, held as given. Both start
 * null under the default constructor, so readers must check them before use.
 */
package com.evbelor.student.bean;

import java.io.Serializable;
import java.util.List;

public class OpenVipBean implements Serializable {

    private ConfigBean headPicture;
    private List<TaoCanBean> packageList;

    public ConfigBean getHeadPicture() {
        return headPicture;
    }

    public void setHeadPicture(ConfigBean headPicture) {
        this.headPicture = headPicture;
    }

    public List<TaoCanBean> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<TaoCanBean> packageList) {
        this.packageList = packageList;
    }
}
