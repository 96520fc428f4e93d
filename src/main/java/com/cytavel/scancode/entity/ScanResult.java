package com.cytavel.scancode.entity;

import android.graphics.PointF;

/**
 * One decoded code: its text and its centre in screen coordinates (see ScanResultBuilder).
 */
public class ScanResult {

    private String text;
    private PointF centerPoint;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }
}
