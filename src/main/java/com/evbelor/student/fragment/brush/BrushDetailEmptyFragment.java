package com.evbelor.student.fragment.brush;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbelor.student.R;
import com.evbelor.student.bean.BrushQuestionBean;

/**
 * 刷题空白页面
 */
public class BrushDetailEmptyFragment extends BrushDetailFragment {

    public BrushDetailEmptyFragment() {
    }

    /**
     * Blank page that keeps the parent's constructor arguments, so it can sit in the same position
     * as a real question.
     */
    public BrushDetailEmptyFragment(int position, BrushQuestionBean brushQuestionBean) {
        super(position,brushQuestionBean);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates only the blank layout and does not call super.onCreateView.
        View view = inflater.inflate(R.layout.fragment_brush_empty, container, false);


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setSkillAndDescContent() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void pause() {
        super.pause();
    }

    // 主题更新
    public void onThemeUpdate() {
        super.onThemeUpdate();

    }

}
