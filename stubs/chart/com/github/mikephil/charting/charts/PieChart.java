package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Small stand-in for the MPAndroidChart 2.x class, written for this project: a view that draws
 * its data as a pie (one slice per entry, sized by value over the total, starting at the top and
 * going clockwise), each slice's value text and x label at its middle, and the description at the
 * bottom right. Text sizes are in dp. It draws complete at once, so animateY only redraws.
 */
public class PieChart extends View {

    private PieData data;
    private String description = "";
    private float descriptionTextSize = 9f;
    private int descriptionColor = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
        invalidate();
    }

    // Kept for the API: this stand-in has no centre text, touch handling or rotation.
    public void setCenterTextColor(int color) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float margin = 8 * density;
        float descriptionSize = descriptionTextSize * density;
        if (data != null && data.getDataSet() != null) {
            drawSlices(canvas, density, margin, descriptionSize);
        }
        if (description != null && description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(descriptionColor);
            paint.setTextSize(descriptionSize);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - margin,
                    getHeight() - getPaddingBottom() - margin, paint);
        }
    }

    private void drawSlices(Canvas canvas, float density, float margin, float descriptionSize) {
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        if (total == 0) {
            return;
        }

        // The pie is the largest circle above the description line.
        float left = getPaddingLeft() + margin;
        float top = getPaddingTop() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float bottom = getHeight() - getPaddingBottom() - 2 * margin - descriptionSize;
        float radius = Math.max(0, Math.min(right - left, bottom - top) / 2);
        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paint.setStyle(Paint.Style.FILL);
        float angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.abs(entries.get(i).getVal()) / total;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }

        // Texts go on top of every slice, at 60% of the radius along each slice's middle.
        ValueFormatter formatter = data.getValueFormatter();
        List<String> xVals = data.getXVals();
        float textSize = data.getValueTextSize() * density;
        paint.setColor(dataSet.getValueTextColor());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        angle = 270;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = 360f * Math.abs(entry.getVal()) / total;
            double middle = Math.toRadians(angle + sweep / 2);
            float x = centerX + (float) (radius * 0.6 * Math.cos(middle));
            float y = centerY + (float) (radius * 0.6 * Math.sin(middle));
            String text = formatter != null
                    ? formatter.getFormattedValue(entry.getVal(), entry, 0, viewPortHandler)
                    : String.valueOf(entry.getVal());
            if (text != null) {
                canvas.drawText(text, x, y, paint);
            }
            int xIndex = entry.getXIndex();
            if (xIndex >= 0 && xIndex < xVals.size() && xVals.get(xIndex) != null) {
                canvas.drawText(xVals.get(xIndex), x, y + textSize, paint);
            }
            angle += sweep;
        }
    }
}
