// Stand-in for MPAndroidChart's PieChart: a plain View that keeps its data and centre text and draws
// the slices as arcs in the data set's colours, an optional hole and the centre text. Not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final RectF circleBox = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private OnChartValueSelectedListener listener;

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

    public PieData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public RectF getCircleBox() {
        return circleBox;
    }

    /**
     * The listener is only stored: taps never call onValueSelected here, while the library calls
     * it when a slice is tapped.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setUsePercentValues(boolean enabled) {
        // no effect here
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // no effect here
    }

    public void setTransparentCircleColor(int color) {
        // no effect here
    }

    public void setTransparentCircleAlpha(int alpha) {
        // no effect here
    }

    public void setTransparentCircleRadius(float percent) {
        // no effect here
    }

    public void setRotationAngle(float angle) {
        // no effect here
    }

    public void setRotationEnabled(boolean enabled) {
        // no effect here
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        // no effect here
    }

    /**
     * Only redraws at once; the library animates the slices in over durationMillis using the given
     * easing.
     */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        // no effect here
    }

    public void setEntryLabelTextSize(float size) {
        // no effect here
    }

    public void setDrawEntryLabels(boolean enabled) {
        // no effect here
    }

    public void highlightValues(Highlight[] highlights) {
        // no effect here
    }

    /**
     * Draws only the slices, the hole and the centre text, with no entry labels, values, legend,
     * description or transparent circle as the library's renderer draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        circleBox.set((getWidth() - size) / 2f, (getHeight() - size) / 2f,
                (getWidth() + size) / 2f, (getHeight() + size) / 2f);
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || size <= 0) {
            return;
        }
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        List<Integer> colors = set.getColors();
        // Slices start at angle 0, the three o'clock position, and setRotationAngle is ignored;
        // the library starts the pie at 270 degrees, the top, by default.
        float start = 0f;
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            float sweep = 360f * set.getEntryForIndex(i).getValue() / total;
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(circleBox, start, sweep, true, paint);
            start += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(circleBox.centerX(), circleBox.centerY(), size / 2f * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size / 12f);
            String[] lines = centerText.toString().split("\n");
            float y = circleBox.centerY() - (lines.length - 1) * paint.getTextSize() / 2f;
            for (String line : lines) {
                canvas.drawText(line, circleBox.centerX(), y, paint);
                y += paint.getTextSize();
            }
        }
    }
}
