package com.cytavel.scancode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.scancode.entity.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay over the camera preview: the dimmed area around the scan frame (none in full
 * screen), the label under the frame, and after a scan a marker at the centre of each code; a
 * tap on a marker reports that code's text.
 */
public class ViewfinderView extends View {

    public interface ResultClickListener {
        void onResultClick(String result);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ScanResult> results = new ArrayList<>();
    private boolean fullScreen;
    private String labelText = "";
    private boolean drawLabelAlways;
    private Bitmap resultBitmap;
    private int resultWidth;
    private int resultHeight;
    private ResultClickListener resultClickListener;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        invalidate();
    }

    /** The label shows while no result is drawn, or always when {@code drawAlways}. */
    public void setLabelText(String labelText, boolean drawAlways) {
        this.labelText = labelText == null ? "" : labelText;
        this.drawLabelAlways = drawAlways;
        invalidate();
    }

    public void setResultClickListener(ResultClickListener listener) {
        this.resultClickListener = listener;
    }

    public void drawResultPoints(Bitmap bitmap, int width, int height, List<ScanResult> scanResults) {
        resultBitmap = bitmap;
        resultWidth = width;
        resultHeight = height;
        results.clear();
        if (scanResults != null) {
            results.addAll(scanResults);
        }
        invalidate();
    }

    public void release() {
        results.clear();
        resultBitmap = null;
        resultClickListener = null;
    }

    private Rect frameRect() {
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 3;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Rect frame = frameRect();
        paint.setColor(Color.argb(0x60, 0, 0, 0));
        if (!fullScreen) {
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, width, height, paint);
        }
        if (!labelText.isEmpty() && (results.isEmpty() || drawLabelAlways)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(labelText, width / 2f, frame.bottom + paint.getTextSize() * 2, paint);
        }
        if (resultBitmap != null) {
            for (ScanResult result : results) {
                PointF c = result.getCenterPoint();
                Rect dst = new Rect((int) c.x - resultWidth / 2, (int) c.y - resultHeight / 2,
                        (int) c.x + resultWidth / 2, (int) c.y + resultHeight / 2);
                canvas.drawBitmap(resultBitmap, null, dst, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && resultClickListener != null) {
            for (ScanResult result : results) {
                PointF c = result.getCenterPoint();
                if (Math.abs(event.getX() - c.x) <= resultWidth && Math.abs(event.getY() - c.y) <= resultHeight) {
                    resultClickListener.onResultClick(result.getText());
                    return true;
                }
            }
        }
        return !results.isEmpty() || super.onTouchEvent(event);
    }
}
