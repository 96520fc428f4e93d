/*
 * Turns a ZXing decode result into a ScanResult holding the decoded text and the code's centre in
 * screen coordinates. toScanResult asks calculateCenter for the centre; it scales the raw points
 * from preview space with scalePoints, using the CameraManager singleton's preview resolution,
 * then averages two points. Null comes back when the screen resolution is missing, fewer than
 * three points exist, or the text is empty.
 */
package com.cytavel.scancode.helper;

import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.cytavel.scancode.camera.CameraManager;
import com.cytavel.scancode.entity.ScanResult;

public class ScanResultBuilder {

    public static ScanResult toScanResult(Result rawResult, Point screenResolution){
        PointF point = null;
        if (screenResolution == null){
            return null;
        }

        point = calculateCenter(rawResult.getResultPoints(),screenResolution);
        ScanResult scanResult = null;
        // A result is built only when both the text and the centre are present.
        if (!TextUtils.isEmpty(rawResult.getText()) && point != null){
            scanResult = new ScanResult();
            scanResult.setText(rawResult.getText());
            scanResult.setCenterPoint(point);
        }
        return scanResult;
    }

    private static PointF calculateCenter(ResultPoint[] resultPoints,Point screenResolution){
        // At least three points are needed because index 2 is read below.
        if (resultPoints == null || resultPoints.length < 3){
            return null;
        }

        PointF[] points = scalePoints(resultPoints,screenResolution);
        PointF topRight = new PointF(points[0].x,points[0].y);
        PointF bottomLeft = new PointF(points[2].x,points[2].y);

        // Midpoint of points 0 and 2, e.g. (100,50) and (300,250) give (200,150).
        return new PointF((topRight.x + bottomLeft.x) / 2,(topRight.y + bottomLeft.y) /2);
    }

    /**
     * 坐标轴此时处于相机的预览坐标轴中
     * 进行放大，以等于screenResolution为最终目标
     */
    private static PointF[] scalePoints(ResultPoint[] rawPoints,Point screenResolution){
        if (screenResolution == null){
            return null;
        }
        PointF[] points = new PointF[rawPoints.length];
        Point previewResolution = CameraManager.get().getPreviewResolution();

        //此处由于相机向左旋转了90度，必须将x的放大系数等于screenresolution的x / previewResolutionY
        float xFactor = screenResolution.x * 1.0f / previewResolution.y;
        // The axes are swapped, so screen y scales by preview x; e.g. screen 1080x1920 with
        // preview 1280x720 gives both factors 1.5.
        float yFactor = screenResolution.y * 1.0f / previewResolution.x;
        for (int i=0;i<rawPoints.length;i++){
            ResultPoint currentPoint = rawPoints[i];
            PointF point = new PointF(currentPoint.getX() * xFactor,currentPoint.getY() * yFactor);
            points[i] = point;
        }

        return points;
    }
}
