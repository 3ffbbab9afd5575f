package com.evbelor.student.bean;

/**
 * A cell of the brush progress grid: a queue entry with its index in the queue.
 */
public class BrushQuestioProgressBean extends BrushQuestionBean {

    private int position;

    public BrushQuestioProgressBean(int qid, int conn, boolean hasId, int adId, float p_ab, int position) {
        super(qid, conn, hasId, adId);
        setP_ab(p_ab);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
