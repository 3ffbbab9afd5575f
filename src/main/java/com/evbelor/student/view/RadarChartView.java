/*
 * Draws a radar chart from a list of RadarChartData. setList stores the list and redraws. onDraw
 * lays out one axis per entry, never fewer than three, and draws a web of four concentric
 * polygons, a name-and-percent label just outside each axis end, and a filled polygon whose corner
 * on each axis sits at percent/100 of the radius. drawPolygon builds both the web rings and the
 * filled shape in the shared Path, so both use the same angles.
 */
package com.evbelor.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evbelor.student.bean.RadarChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar of knowledge points: one axis per point (at least 3), a 4-ring web, and the mastery
 * polygon where each point sits at percent/100 of the radius, labelled with its name.
 */
public class RadarChartView extends View {
    /**
     * Number of web rings; ring k is drawn at k/RINGS of the full radius.
     */
    private static final int RINGS = 4;
    private List<RadarChartData> list = new ArrayList<>();
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public RadarChartView(Context context) {
        this(context, null);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.parseColor("#D2D2D2"));
        webPaint.setStrokeWidth(2);
        areaPaint.setColor(Color.parseColor("#805074F6"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The list is kept by reference and must not be null, since onDraw calls isEmpty on it.
     */
    public void setList(List<RadarChartData> list) {
        this.list = list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list.isEmpty()) {
            return;
        }
        // With one or two entries, three axes are still drawn so the shape stays a polygon. Axes
        // past the end of the list get no label, and their corner of the filled shape sits at the
        // centre.
        int count = Math.max(3, list.size());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Two text heights are held back from the half-size so the labels fit outside the web.
        // Example: a 600x400 view with 36 px text gives a radius of 200 - 72 = 128.
        float radius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 2;
        double step = 2 * Math.PI / count;
        for (int ring = 1; ring <= RINGS; ring++) {
            drawPolygon(canvas, cx, cy, radius * ring / RINGS, step, count, null, webPaint);
        }
        for (int i = 0; i < count; i++) {
            // Subtracting a quarter turn points the first axis straight up, and later axes follow
            // clockwise because screen y grows downward. Example: with 4 entries the step is 90
            // degrees, and the axes point up, right, down and left.
            double angle = i * step - Math.PI / 2;
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), webPaint);
            if (i < list.size()) {
                float tx = cx + (float) ((radius + textPaint.getTextSize()) * Math.cos(angle));
                // The label sits one text height past the axis end. Adding half the text size
                // lowers the baseline so the text is roughly centred on that point.
                float ty = cy + (float) ((radius + textPaint.getTextSize()) * Math.sin(angle)) + textPaint.getTextSize() / 2;
                canvas.drawText(list.get(i).name + " " + list.get(i).percent + "%", tx, ty, textPaint);
            }
        }
        drawPolygon(canvas, cx, cy, radius, step, count, list, areaPaint);
    }

    /**
     * When values is null, every corner is at radius, which draws a web ring. Otherwise corner i
     * is at radius*percent/100, or at the centre when i has no entry. Example: percent 50 on a
     * radius of 128 puts the corner 64 px out.
     */
    private void drawPolygon(Canvas canvas, float cx, float cy, float radius, double step, int count, List<RadarChartData> values, Paint paint) {
        path.reset();
        for (int i = 0; i < count; i++) {
            float r = radius;
            if (values != null) {
                r = i < values.size() ? radius * values.get(i).percent / 100f : 0;
            }
            double angle = i * step - Math.PI / 2;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
