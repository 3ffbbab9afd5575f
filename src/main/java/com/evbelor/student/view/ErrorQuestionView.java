/*
 * Draws a circular progress ring: a translucent grey full circle, a gradient arc that starts at
 * twelve o'clock and runs clockwise through sweepAngle degrees, and a white dot at the arc's end.
 * onLayout fixes the centre and radius from the view size. setProgress animates sweepAngle from 0
 * to its target, invalidating on every frame, and onDraw reads those shared fields on each pass.
 */
package com.evbelor.student.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ErrorQuestionView extends View {

    private Paint bottomCirclePaint = new Paint();//环形画笔
    private Paint progressPaint = new Paint();//进度画笔
    private Paint whitePaint = new Paint();//小白点画笔
    private int centerX, centerY;//圆心点坐标
    private int width, height;
    /**
     * The stroke straddles the radius, so half of its 48 px width lies outside the circle; the
     * margin leaves room for that half.
     */
    private int margin = 72;//距离边界距离
    private int strokeWidth = 48;//圆圈的宽度
    private int radius;//圆环半径
    private int whiteCircleRadius = 16;//小白点半径
    /**
     * The default of 62.5 percent matches the default sweepAngle, since 360 * 62.5 / 100 = 225.
     */
    private double progress = 62.5;//进度百分比
    private float sweepAngle = 225f;//盖住的角度默认为225，62.5%
    private int startColor = Color.parseColor("#FFB3C2F9");//刻度渐变颜色
    private int endColor = Color.parseColor("#FF5678F6");//刻度渐变颜色
    private RectF rectF = new RectF();
    private Matrix matrix = new Matrix();


    public ErrorQuestionView(Context context) {
        this(context, null);
    }

    public ErrorQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 设置画笔阴影
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        bottomCirclePaint.setAntiAlias(true);
        bottomCirclePaint.setStrokeWidth(strokeWidth);
        bottomCirclePaint.setColor(Color.parseColor("#4DC4C4C4"));
        bottomCirclePaint.setStyle(Paint.Style.STROKE);

        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#5074F6"));
        progressPaint.setStrokeWidth(strokeWidth);
        // 画笔样式为空心圆，即进度条
        progressPaint.setStyle(Paint.Style.STROKE);

        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.parseColor("#ffffff"));
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        centerX = width / 2;
        centerY = height / 2;
        // The radius comes from the shorter side: a 600 x 400 view gives centre (300, 200) and
        // radius 400 / 2 - 72 = 128.
        if (width > height) {
            radius = height / 2 - margin;
        } else {
            radius = width / 2 - margin;
        }
    }

    public double getProgress() {
        return progress;
    }

    /**
     * 设置百分比
     *
     * @param progress
     */
    public void setProgress(double progress) {
        // A progress of 50 animates sweepAngle from 0 to 180 over one second. progress is stored
        // at once, but the ring catches up only as animation frames arrive.
        this.progress = progress;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,(float) (360 * progress / 100));
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                sweepAngle =  (Float)animator.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画刻度圈
        canvas.drawCircle(centerX, centerY, radius, bottomCirclePaint);

        // 画进度及小圆点
        rectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The gradient runs vertically across the ring, with startColor at the top edge and
        // endColor at the bottom.
        Shader shader = new LinearGradient(centerX, centerY - radius, centerX, centerY + radius, startColor, endColor, Shader.TileMode.CLAMP);
        matrix.setSkew(-45f, -45f);
        matrix.setScale(1f, 1f);
        matrix.setTranslate(0, 0);
        shader.setLocalMatrix(matrix);

        progressPaint.setShader(shader);
        progressPaint.setShadowLayer(55.72f, 0, 47.76f, Color.parseColor("#405678F6"));

        // A start angle of -90 is twelve o'clock; useCenter false draws only the stroked arc, not
        // a wedge.
        canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);
        canvas.save();
        // Rotating the canvas by the sweep moves the dot drawn at the top of the circle to the
        // arc's end; for example, 90 degrees puts it at three o'clock. restore keeps the rotation
        // from affecting later drawing.
        canvas.rotate(sweepAngle, centerX, centerY);
        canvas.drawCircle(centerX, centerY - radius, whiteCircleRadius, whitePaint);
        canvas.restore();
    }
}
