/*
 * Draws a vertical index of the letters A to Z plus "#" in rows of equal height, with a filled
 * circle behind the highlighted letter. onMeasure splits the measured height into rows.
 * onTouchEvent turns a touch's y into a row, highlights that row and reports its letter to
 * OnWordsChangeListener. setTouchIndex highlights a letter from code without reporting it.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WordsNavigation extends View {
    private String[] words = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R"
            , "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private int itemWidth;
    private int itemHeight;
    private int touchIndex = 0;
    private Paint wordsPaint = new Paint();
    private Paint bgPaint = new Paint();
    private OnWordsChangeListener listener;


    public WordsNavigation(Context context) {
        this(context, null);
    }

    public WordsNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    Rect rect = new Rect();
    int textWidth;
    int textHeight;
    int wordX;
    int wordY;

    public WordsNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#009ad6"));
        bgPaint.setStyle(Paint.Style.FILL);

        // 14 dp rounded to the nearest pixel: at density 2.75, 38.5 plus 0.5 truncates to 39.
        int textSize = (int) (14 * context.getResources().getDisplayMetrics().density + 0.5f);

        wordsPaint.setColor(Color.parseColor("#000000"));
        wordsPaint.setAntiAlias(true);
        wordsPaint.setTextSize(textSize);
        wordsPaint.setStrokeWidth(2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth();
        // Integer division drops the remainder: with 27 entries, a height of 550 gives rows of 20
        // px and leaves 10 px unused at the bottom.
        itemHeight = getMeasuredHeight() / words.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < words.length; i++) {
            wordsPaint.getTextBounds(words[i], 0, 1, rect);
            textWidth = rect.width();
            textHeight = rect.height();

            // The paint colour is set for each row, so the highlight's white does not carry over
            // to the next letter.
            if (touchIndex == i) {

                canvas.drawCircle(itemWidth / 2, itemHeight * i + itemHeight / 2, itemHeight / 2, bgPaint);
                wordsPaint.setColor(Color.WHITE);
            } else {
                wordsPaint.setColor(Color.GRAY);
            }
            wordX = (itemWidth / 2) - (textWidth / 2);
            // The baseline is the row centre plus half the glyph's bound height, which puts the
            // glyph roughly in the middle of the row.
            wordY = itemHeight * i + itemHeight / 2 + textHeight / 2;
            canvas.drawText(words[i], wordX, wordY, wordsPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        int index;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The row index is y divided by row height, truncated: with 20 px rows, y = 65
                // gives 3, the letter D. An index outside 0 to 26 is still stored, but it
                // highlights nothing and is not reported.
                index = (int) (event.getY() / itemHeight);
                if (index != touchIndex) {
                    touchIndex = index;
                }
                if (null != listener && touchIndex >= 0 && touchIndex <= words.length - 1)
                    listener.wordsChange(words[touchIndex]);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return true;
    }

    public void setOnWordsChangeListener(OnWordsChangeListener listener) {
        this.listener = listener;
    }

    public interface OnWordsChangeListener {
        void wordsChange(String words);
    }

    public void setTouchIndex(String word) {

        // Highlights the first matching entry; an unknown word leaves the highlight unchanged, and
        // the listener is not called.
        for (int i = 0; i < words.length; i++) {
            if(words[i].equals(word)){
                touchIndex=i;
                invalidate();
                return;
            }

        }

    }
}
