// Stand-in for com.alibaba.ariver.commonability.map.app.line.LineSegment of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.line;

import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The stretch of a line that starts {@code beginOffsetDistance} metres past its vertex
 * {@code beginIndex} and runs {@code distance} metres on (at most to the line's end): its points (a
 * vertex where it starts or ends on one, else a point on the edge) and where it ends, as a vertex
 * index and the metres past it.
 */
public class LineSegment {
    public final int endIndex;
    public final double endOffsetDistance;
    public final List<RVLatLng> segment;

    LineSegment(int endIndex, double endOffsetDistance, List<RVLatLng> segment) {
        this.endIndex = endIndex;
        this.endOffsetDistance = endOffsetDistance;
        this.segment = segment;
    }

    public static class Builder {
        private int mBeginIndex;
        private double mBeginOffsetDistance;
        private List<RVLatLng> mLine;
        private double mDistance;

        public Builder beginIndex(int beginIndex) {
            mBeginIndex = beginIndex;
            return this;
        }

        public Builder beginOffsetDistance(double beginOffsetDistance) {
            mBeginOffsetDistance = beginOffsetDistance;
            return this;
        }

        public Builder line(List<RVLatLng> line) {
            mLine = line;
            return this;
        }

        public Builder distance(double distance) {
            mDistance = distance;
            return this;
        }

        public LineSegment build() {
            List<RVLatLng> segment = new ArrayList<>();
            if (mLine == null || mLine.isEmpty()) {
                return new LineSegment(mBeginIndex, mBeginOffsetDistance, segment);
            }
            int index = Math.max(0, Math.min(mBeginIndex, mLine.size() - 1));
            double offset = mBeginOffsetDistance;
            segment.add(pointAt(index, offset));
            double remaining = mDistance;
            while (index < mLine.size() - 1) {
                double left = RVAMapUtils.calculateLineDistance(mLine.get(index), mLine.get(index + 1)) - offset;
                if (remaining < left) {
                    offset += remaining;
                    segment.add(pointAt(index, offset));
                    return new LineSegment(index, offset, segment);
                }
                remaining -= left;
                index++;
                offset = 0;
                segment.add(mLine.get(index));
            }
            return new LineSegment(index, 0, segment);
        }

        private RVLatLng pointAt(int index, double offset) {
            if (offset <= 0 || index >= mLine.size() - 1) {
                return mLine.get(index);
            }
            return H5MapUtils.getPointOnLine(mLine.get(index), mLine.get(index + 1), offset);
        }
    }
}
