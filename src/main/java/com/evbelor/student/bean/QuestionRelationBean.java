package com.evbelor.student.bean;

import java.util.List;

/**
 * A group with the ids of its questions, for the chapter map.
 */
public class QuestionRelationBean {

    private GroupVO groupVO;
    private List<Integer> list;

    public QuestionRelationBean(GroupVO groupVO, List<Integer> list) {
        this.groupVO = groupVO;
        this.list = list;
    }

    public GroupVO getGroupVO() {
        return groupVO;
    }

    public List<Integer> getList() {
        return list;
    }
}
