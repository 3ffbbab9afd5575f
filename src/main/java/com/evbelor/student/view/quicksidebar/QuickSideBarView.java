/*
 * Draws 27 labels, A to Z then "#", each centred in an equal horizontal band of the view's height,
 * and highlights the band last touched. A touch down or drag maps its y to a band index. When that
 * index changes, the view tells the listener the letter, its index and the raw y. Lifting or
 * cancelling clears the highlight and reports that the touch ended. onTouchEvent sets mChoose and
 * invalidates, and onDraw reads mChoose to pick each letter's colour.
 */
package com.evbelor.student.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar of the letters A-Z and "#", each in an equal slice of the height. Touching or
 * dragging picks the letter whose slice holds the touch y.
 */
public class QuickSideBarView extends View {
    private final List<String> mLetters = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted letter; -1 means none, and no loop index in onDraw matches it.
     */
    private int mChoose = -1;
    private OnQuickSideBarTouchListener mListener;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (char c = 'A'; c <= 'Z'; c++) {
            mLetters.add(String.valueOf(c));
        }
        mLetters.add("#");
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 letters gets height / 27 pixels.
        float itemHeight = getHeight() / (float) mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#479AF7") : Color.parseColor("#666666"));
            // Band centre adjusted by half the text height: with itemHeight 20, the letter at
            // index 2 is centred on y = 50.
            float y = itemHeight * i + itemHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Proportional mapping: with height 540, y = 100 gives 100 / 540 * 27 = 5, the letter F. A
        // y below the bottom gives 27 or more, which the range check ignores, while a y slightly
        // above the top truncates to 0.
        int index = (int) (y / getHeight() * mLetters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
                    mListener.onLetterTouching(true);
                }
                // Only a change of band fires onLetterChanged, so dragging within one letter
                // reports it once.
                if (index != mChoose && index >= 0 && index < mLetters.size()) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(mLetters.get(index), index, y);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mListener != null) {
                    mListener.onLetterTouching(false);
                }
                invalidate();
                break;
        }
        // Returns true for every action so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}
