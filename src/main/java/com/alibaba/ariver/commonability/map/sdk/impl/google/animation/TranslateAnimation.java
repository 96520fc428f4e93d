/*
 * Moves the attached marker in a straight line from its position at the first frame to a fixed
 * target. onStart records the start coordinates, and each frame eases the progress through the
 * interpolator and sets the interpolated position on the marker.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.animation;

import com.alibaba.ariver.commonability.map.sdk.api.animation.ITranslateAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.LatLngImpl;
import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation<Object> implements ITranslateAnimation<Object> {
    protected ILatLng<LatLng> mTarget;
    protected double mStartLatitude;
    protected double mStartLongitude;

    public TranslateAnimation(ILatLng<LatLng> target) {
        super();
        this.mTarget = target;
    }

    @Override
    protected void onStart() {
        IMarker marker = getMarker();
        ILatLng<LatLng> position = null;
        if (marker != null) {
            position = marker.getPosition();
        }
        // Without a marker or position, the start falls back to latitude and longitude 0.
        mStartLatitude = position != null ? position.latitude() : 0;
        mStartLongitude = position != null ? position.longitude() : 0;
    }

    @Override
    protected void onAnimation(float progress) {
        IMarker marker = getMarker();
        if (marker != null) {
            progress = obtainInterpolator().getInterpolation(progress);
            // Example: start latitude 30, target 31 and eased progress 0.5 give 30.5; mTarget must
            // be non-null.
            double latitude = mStartLatitude + progress * (mTarget.latitude() - mStartLatitude);
            double longitude = mStartLongitude + progress * (mTarget.longitude() - mStartLongitude);
            marker.setPosition(new LatLngImpl(latitude, longitude));
        }
    }
}
