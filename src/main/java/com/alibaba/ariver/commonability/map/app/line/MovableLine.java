/*
 * Tracks progress along a fixed target polyline, building the part already travelled. The cursor
 * is a target index plus an offset distance past that vertex. move builds a LineSegment from the
 * cursor and a step distance, appends its points to the travelled line and advances the cursor.
 * tryMove builds the same segment to preview the result without changing any state. subLine cuts
 * the travelled line back to a given length.
 */
package com.alibaba.ariver.commonability.map.app.line;

import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可移动线
 * 通过移动靶线
 * 获得当前线
 */
public class MovableLine {
    /**
     * Index of the target vertex the cursor is at; this and the next field together give the
     * cursor position.
     */
    private int mTargetIndexOffset = 0;
    private double mTargetIndexOffsetDistance = 0;
    private List<RVLatLng> mCurrentLine;
    private List<RVLatLng> mTargetLine;
    private double mCurrentDistance;
    /**
     * Used as a set of target vertices already passed; the values are always null.
     */
    private Map<RVLatLng, Object> mTargetLineMap = new HashMap<RVLatLng, Object>();

    public MovableLine(List<RVLatLng> line) {
        mCurrentLine = new ArrayList<RVLatLng>();
        mTargetLine = line;
    }

    /**
     * 移动
     *
     * @param distance 距离
     */
    public void move(double distance) {
        // Zero or negative steps change nothing, so the travelled distance never shrinks.
        if (distance <= 0) {
            return;
        }
        // tick针位置先后移
        LineSegment lineSegment = new LineSegment.Builder()
                .beginIndex(mTargetIndexOffset)
                .beginOffsetDistance(mTargetIndexOffsetDistance)
                .line(mTargetLine)
                .distance(distance)
                .build();
        int endIndex = lineSegment.endIndex;
        List<RVLatLng> segment = lineSegment.segment;

        // 添加segment
        // 去重，如果最后的点和segment的头部是一个点
        int indexOffset = mCurrentLine.size() - 1;
        // Reference comparison: the last travelled point and the segment's first point must be the
        // same object to count as a duplicate.
        if (mCurrentLine.size() != 0 && segment.size() != 0 && mCurrentLine.get(indexOffset) == segment.get(0)) {
            // 去重
            mCurrentLine.remove(indexOffset);
            indexOffset = mCurrentLine.size() - 1;
        }
        // 最后一个点保留，从倒数第二个点开始检查
        for (int i = indexOffset - 1; i >= 0; i--) {
            // 如果不在targetline中，就去除
            if (!mTargetLineMap.containsKey(mCurrentLine.get(i))) {
                // Interpolated points from earlier steps are not recorded vertices, so they are
                // dropped and only passed vertices plus the last point stay.
                mCurrentLine.remove(i);
            }
        }
        mCurrentLine.addAll(segment);
        // This is the sum of requested step lengths, which subLine uses as the line's length.
        mCurrentDistance += distance;

        // tick针之前的线添加到已跑过的线
        for (int i = mTargetIndexOffset, count = mTargetLine.size(); i <= endIndex && i < count; ++i) {
            mTargetLineMap.put(mTargetLine.get(i), null);
        }

        // The cursor only moves forward, never back to an earlier vertex.
        if (mTargetIndexOffset <= endIndex) {
            mTargetIndexOffset = endIndex;
            mTargetIndexOffsetDistance = lineSegment.endOffsetDistance;
        }
    }

    public List<RVLatLng> tryMove(double distance) {
        // Like move but with no distance guard, and nothing in the object is changed.
        LineSegment lineSegment = new LineSegment.Builder()
                .beginIndex(mTargetIndexOffset)
                .beginOffsetDistance(mTargetIndexOffsetDistance)
                .line(mTargetLine)
                .distance(distance)
                .build();
        List<RVLatLng> newCurrentLine = new ArrayList<RVLatLng>();
        newCurrentLine.addAll(mCurrentLine);
        newCurrentLine.addAll(lineSegment.segment);
        return newCurrentLine;
    }


    /**
     * 截取线
     *
     * @param distance 距离
     */
    public List<RVLatLng> subLine(double distance) {

        List<RVLatLng> line = new ArrayList<RVLatLng>();
        // Returns an empty list before any move has added points.
        if (mCurrentDistance == 0 || mCurrentLine.size() == 0) {
            return line;
        }

        if (distance >= mCurrentDistance) {
            line.addAll(mCurrentLine);
            return line;
        }

        // Distance to trim from the end of the travelled line.
        double deleteSum = mCurrentDistance - distance;

        RVLatLng latlng = null;

        int start = 0;
        RVLatLng startLatLng;
        RVLatLng endLatLng;
        // Walks segments backward from the end. For points A, B, C with lengths 4 and 6 and a
        // total of 10, subLine(7) trims 3, so the point 3 along from C toward B is kept. The loop
        // then stops at start 1, giving A, B and that point.
        for (int i = mCurrentLine.size() - 1; i >= 0; --i) {
            start = i;
            if (deleteSum > 0 && i != 0) {
                startLatLng = mCurrentLine.get(i);
                endLatLng = mCurrentLine.get(i - 1);
            } else {
                break;
            }
            double d = RVAMapUtils.calculateLineDistance(startLatLng, endLatLng);
            if (deleteSum < d) {
                latlng = H5MapUtils.getPointOnLine(startLatLng, endLatLng, deleteSum);
            }
            deleteSum -= d;
        }
        line.addAll(mCurrentLine.subList(0, start + 1));
        if (latlng != null) {
            line.add(latlng);
        }
        return line;
    }

    public List<RVLatLng> getCurrentLine() {
        // Returns the internal list itself, so callers see later moves.
        return mCurrentLine;
    }

    public double getCurrentDistance() {
        return mCurrentDistance;
    }

    public int indexOffset() {
        return mTargetIndexOffset;
    }

}
