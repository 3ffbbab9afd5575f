/*
 * Draws a filled circle as wide as the view with the picked text centred in it, at the y given to
 * setText. The circle's centre is clamped so the whole circle stays inside the view's height.
 * Nothing is drawn until setText has been called with non-null text.
 */
package com.evbelor.student.view.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round bubble showing the picked letter, drawn level with the touch y (kept inside the view).
 */
public class QuickSideBarTipsView extends View {
    private String mText;
    /**
     * The wanted centre in view pixels; onDraw clamps the drawn position without changing this
     * field.
     */
    private float mCenterY;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.parseColor("#479AF7"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 24 sp converted to pixels, so the letter follows the user's font scale.
        mTextPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text, int position, float y) {
        mText = text;
        mCenterY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mText == null) {
            return;
        }
        float radius = getWidth() / 2f;
        // Clamps to the range radius to height - radius: with width 60 and height 400, y = 10
        // gives 30 and y = 395 gives 370.
        float cy = Math.max(radius, Math.min(mCenterY, getHeight() - radius));
        canvas.drawCircle(radius, cy, radius, mBgPaint);
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs sit centred on cy.
        canvas.drawText(mText, radius, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
