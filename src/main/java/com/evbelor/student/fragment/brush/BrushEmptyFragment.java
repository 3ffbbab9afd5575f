package com.evbelor.student.fragment.brush;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbelor.student.R;
import com.evbelor.student.bean.BrushQuestionBean;
import com.evbelor.student.bean.K1DatiResult;

/**
 * 刷题空白页面
 */
public class BrushEmptyFragment extends BrushFragment {

    public BrushEmptyFragment() {
    }

    /**
     * Blank page built with the same arguments as a normal brush page.
     */
    public BrushEmptyFragment(int position, int type, K1DatiResult datiResult, BrushQuestionBean brushQuestionBean) {
        super(position, type, datiResult, brushQuestionBean);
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
    public void onPause() {
        super.onPause();
    }

    public void pause() {
        super.pause();
    }


    @Override
    public void setPercentAndNums() {

    }


}
