/*
 * Draws a score line chart on a fixed 0–100 vertical scale with ten horizontal slots: dashed grid
 * lines, axis labels, a dot for each score joined by a line, and a gradient fill under the line.
 * onLayout works out the plot rectangle (leftTopPoint, rightBottomPoint, contentWidth,
 * contentHeight) from the margin and the label font. onDraw then maps each entry of scoreList into
 * that rectangle. setScoreList replaces the scores and starts an animator that rewrites scoreList
 * on every frame and invalidates, so the chart grows from a fifth of each score to its full
 * height.
 */
package com.evbelor.student.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.um.skin.manager.loader.SkinManager;
import com.evbelor.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LineChartsView extends View {
    private Paint numberPaint = new Paint();
    private Paint dashLinePaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint shadowPaint = new Paint();

    /**
     * Fill gradient colors: a translucent tint at the highest point that fades to fully
     * transparent at the baseline.
     */
    private int startColor = Color.parseColor("#6656B7CB");
    private int endColor = Color.parseColor("#00C4C4C4");


    private Paint.FontMetrics fm;
    /**
     * Labels for the five dashed grid lines, from top to bottom; the bottom edge of the plot,
     * value 0, gets no line or label.
     */
    private String[] verticalNum = {"100", "80", "60", "40", "20"};
    /**
     * One label per x slot; onDraw plots at most this many scores and ignores any extra entries.
     */
    private String[] horizontalNum = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    private int margin = 16;
    private Point leftTopPoint = new Point();
    private Point rightBottomPoint = new Point();
    private int contentWidth;
    private int contentHeight;

    /**
     * Scratch coordinates reused by every drawing loop in onDraw; no value carries over from one
     * loop to the next.
     */
    private int x1;
    private int y1;
    private int x2;
    private int y2;

    private List<Integer> scoreList = new ArrayList<>();

    private Path mPath = new Path();
    private Path shadowPath = new Path();

    private ValueAnimator scoreAnimator;

    public LineChartsView(Context context) {
        this(context, null);
    }

    public LineChartsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //做表格的画笔
        numberPaint.setAntiAlias(true);
        numberPaint.setColor(SkinManager.getInstance().getColor(R.color.linechartview_num_color));
        numberPaint.setTextSize(24f);


        dashLinePaint.setAntiAlias(true);
        dashLinePaint.setColor(Color.parseColor("#D9DEE6"));
        dashLinePaint.setStrokeWidth(2f);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));

        //折线图的画笔
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#57B8CD"));
        dotPaint.setStrokeWidth(3f);
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#57B8CD"));
        linePaint.setStrokeWidth(3f);
        linePaint.setStyle(Paint.Style.STROKE);

        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStrokeWidth(2f);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Ten random scores from 20 to 99 (nextInt(80) gives 0..79) fill the list, so the chart
        // has something to draw until setScoreList is called.
        Random random = new Random(System.currentTimeMillis());

        for (int i = 0; i < 10; i++) {
            scoreList.add(random.nextInt(80) + 20);
        }

    }

    private int width;
    private int height;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = getWidth();
        height = getHeight();
        fm = numberPaint.getFontMetrics();
        int textWidth = (int) numberPaint.measureText("100");
        // The left edge leaves room for the widest vertical label "100" with a margin on each
        // side; for a label 40 px wide and a margin of 16 that is 72. The bottom leaves one text
        // line plus a margin for the horizontal labels.
        leftTopPoint.x = margin + textWidth + margin;
        leftTopPoint.y = margin + margin;
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        rightBottomPoint.x = width - margin;
        rightBottomPoint.y = height - margin - textHeight;

        contentWidth = rightBottomPoint.x - leftTopPoint.x;
        contentHeight = rightBottomPoint.y - leftTopPoint.y;
    }

    /**
     * Returns the live list, which a running animation keeps overwriting.
     */
    public List<Integer> getScoreList() {
        return scoreList;
    }

    public void setScoreList(final List<Integer> outList) {
        // The input is copied first because scoreList is cleared next, and the caller may pass the
        // very list returned by getScoreList.
        final List<Integer> tmpList = new ArrayList<>(outList.size());
        tmpList.addAll(outList);
        scoreList.clear();
        for (int i = 0; i < tmpList.size(); i++) {
            // Starting at 20% right away makes the first frame match the animator's start value; a
            // score of 80 is shown as 16 and rises to 80 over 500 ms.
            scoreList.add((int) (tmpList.get(i) * 0.2f));
        }
        // The previous animator is cancelled so that two listeners never write into scoreList at
        // the same time.
        if (scoreAnimator != null) {
            scoreAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.2f, 1);
        scoreAnimator = valueAnimator;
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Each frame rescales from the untouched copy and truncates to int, so rounding
                // errors do not build up from frame to frame.
                for (int i = 0; i < scoreList.size(); i++) {
                    scoreList.set(i, (int) (tmpList.get(i) * animatedValue));
                }
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < verticalNum.length; i++) {
            mPath.reset();
            x1 = leftTopPoint.x;
            // Lines are contentHeight / 5 apart, using integer division: the top line sits at the
            // plot top for 100 and the last at four fifths of the height for 20.
            y1 = leftTopPoint.y + contentHeight / verticalNum.length * i;
            x2 = rightBottomPoint.x;
            y2 = leftTopPoint.y + contentHeight / verticalNum.length * i;
            mPath.moveTo(x1, y1);
            mPath.lineTo(x2, y2);
            canvas.drawPath(mPath, dashLinePaint);
        }

        for (int i = 0; i < verticalNum.length; i++) {
            fm = numberPaint.getFontMetrics();
            int textWidth = (int) numberPaint.measureText(verticalNum[i]);
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            x1 = leftTopPoint.x - margin - textWidth;
            // Adding half the text height to the line's y places the baseline so the label sits
            // roughly centred on its grid line.
            y1 = leftTopPoint.y + textHeight / 2 + contentHeight / verticalNum.length * i;
            canvas.drawText(verticalNum[i], x1, y1, numberPaint);
        }

        for (int i = 0; i < horizontalNum.length; i++) {
            fm = numberPaint.getFontMetrics();
            int textWidth = (int) numberPaint.measureText(horizontalNum[i]);
            int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
            // Slots are (contentWidth - margin) / 10 apart, offset by a margin and half the label
            // width; with contentWidth 1000 and margin 16 the step is 98. The data points use the
            // same formula, so each dot sits above its label.
            x1 = leftTopPoint.x + margin + textWidth / 2 + (contentWidth - margin) / horizontalNum.length * i;
            y1 = height - margin - textHeight / 2;
            canvas.drawText(horizontalNum[i], x1, y1, numberPaint);
        }

        if (scoreList != null) {
            mPath.reset();
            shadowPath.reset();
            minY = Integer.MAX_VALUE;
            minX = 0;
            // Only the first min(scoreList.size(), 10) entries are plotted.
            for (int i = 0; i < scoreList.size()&&i<horizontalNum.length; i++) {
                fm = numberPaint.getFontMetrics();
                int textWidth = (int) numberPaint.measureText(horizontalNum[i]);
                x1 = leftTopPoint.x + margin + textWidth / 2 + (contentWidth - margin) / horizontalNum.length * i;
                // A score s is placed s percent of contentHeight above the baseline; with
                // contentHeight 400, a score of 50 lands 200 px up.
                y1 = rightBottomPoint.y - scoreList.get(i) * contentHeight / 100;
                // A smaller y is higher on screen, so this keeps the point of the highest score,
                // where the fill gradient starts.
                if (y1 < minY) {
                    minY = y1;
                    minX = x1;
                }
                canvas.drawCircle(x1, y1, 4, dotPaint);
                if (i == 0) {
                    mPath.moveTo(x1, y1);
                    // The fill outline starts on the baseline under the first slot, climbs to the
                    // first point and then follows the line.
                    shadowPath.moveTo(leftTopPoint.x + margin + textWidth / 2, rightBottomPoint.y);
                } else {
                    mPath.lineTo(x1, y1);
                }
                shadowPath.lineTo(x1, y1);

                // At the last plotted point the outline drops back to the baseline and is closed,
                // which gives a polygon under the line.
                if (i == scoreList.size() - 1 || i == horizontalNum.length - 1) {
                    shadowPath.lineTo(x1, rightBottomPoint.y);
                    shadowPath.close();
                }
            }
            canvas.drawPath(mPath, linePaint);

            // The gradient runs vertically from the highest point down to the baseline, and CLAMP
            // keeps the end colors beyond those bounds.
            LinearGradient gradient = new LinearGradient(minX, minY, minX, rightBottomPoint.y, startColor, endColor, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);

            canvas.drawPath(shadowPath, shadowPaint);
        }
    }

    /**
     * Only minY is set to MAX_VALUE here, and minX starts at 0. Both are reset in onDraw, so
     * they hold the highest point of the current data.
     */
    int minX, minY = Integer.MAX_VALUE;
}
