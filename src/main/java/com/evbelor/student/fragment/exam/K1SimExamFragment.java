/*
 * Adapts the sequential question page for the simulated exam by overriding hooks of
 * K1SeqDatiFragment. setBeitiMode is redirected to setDatiMode, and showQuestionTitle always uses
 * the normal title colour. The listener handed to the base is wrapped, so answers still reach
 * onShowAnswer while onShowNextPage calls are dropped. The explanation panel is visible only when
 * result.isCorrect equals 0.
 */
package com.evbelor.student.fragment.exam;

import android.os.Bundle;
import android.view.View;

import com.evbelor.student.bean.K1DatiResult;
import com.evbelor.student.bean.QuestionVO;

/**
 * Exam page: always in answering mode whatever Config.isSeqDatiMode says, an answer once given
 * stays (the base disables the options), and it never asks for the next page by itself.
 */
public class K1SimExamFragment extends K1SeqDatiFragment {

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public K1SimExamFragment() {
    }

    public K1SimExamFragment(QuestionVO bean, K1DatiResult result, int subject, boolean freeSkill, boolean isShowRelateSkill) {
        super(bean, result, subject, freeSkill, isShowRelateSkill);
    }

    /**
     * The arguments store the question id rather than the whole QuestionVO, together with the
     * result and the flags.
     */
    public static K1SimExamFragment newInstance(QuestionVO bean, K1DatiResult result, int subject, boolean freeSkill, boolean isShowRelateSkill) {
        K1SimExamFragment fragment = new K1SimExamFragment(bean, result, subject, freeSkill, isShowRelateSkill);
        Bundle args = new Bundle();
        args.putInt("question_id", bean.getId());
        args.putParcelable("result", result);
        args.putInt("subject", subject);
        args.putBoolean("freeSkill", freeSkill);
        args.putBoolean("isShowRelateSkill", isShowRelateSkill);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setOnDatiResultListener(final OnDatiResultListener onDatiResultListener) {
        // A null listener stays null, so the base gets no wrapper to call.
        super.setOnDatiResultListener(onDatiResultListener == null ? null : new OnDatiResultListener() {
            @Override
            public void onShowAnswer(QuestionVO bean) {
                onDatiResultListener.onShowAnswer(bean);
            }

            @Override
            public void onShowNextPage(QuestionVO bean) {
            }
        });
    }

    @Override
    protected void showQuestionTitle() {
        showTitleNormalColor();
    }

    @Override
    protected void setBeitiMode() {
        setDatiMode();
    }

    @Override
    protected void detectedShowBeitiPanel() {
        // Unlike showQuestionTitle, this switches the title to the foreground colour before the
        // panel is shown or hidden.
        showTitleForegroundColor();
        beiti_panel.setVisibility(result.isCorrect == 0 ? View.VISIBLE : View.GONE);
    }
}
