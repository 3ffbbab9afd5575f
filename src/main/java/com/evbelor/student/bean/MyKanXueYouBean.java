package com.evbelor.student.bean;

import java.util.List;

/**
 * The 3D watch reply: the user's own car and the friends' cars.
 */
public class MyKanXueYouBean {

    private KanXueYouBean myCar;
    private List<KanXueYouBean> friends;

    public KanXueYouBean getMyCar() {
        return myCar;
    }

    public void setMyCar(KanXueYouBean myCar) {
        this.myCar = myCar;
    }

    public List<KanXueYouBean> getFriends() {
        return friends;
    }

    public void setFriends(List<KanXueYouBean> friends) {
        this.friends = friends;
    }
}
