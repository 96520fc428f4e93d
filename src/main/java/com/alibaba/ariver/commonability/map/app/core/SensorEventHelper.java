/*
 * Turns orientation sensor readings into a compass heading and rotates the current map marker to
 * match it. The constructor picks either the accelerometer with the magnetometer (multiSensors) or
 * the single orientation sensor. registerSensorListener and unRegisterSensorListener attach and
 * detach this listener for whichever sensors were picked. onSensorChanged throttles events, wraps
 * the heading to -180..180, ignores changes under 3 degrees, stores the result in mAngle and sends
 * 360 minus it to the marker given through setCurrentMarker.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.ariver.commonability.map.app.data.Marker;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class SensorEventHelper implements SensorEventListener {

    private Context mContext;
    private long mLastTime = 0;
    /**
     * Minimum gap in milliseconds between processed readings.
     */
    private final int TIME_SENSOR = 200;
    private final boolean mMultiSensors;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Sensor mSensorMagnetic;
    /**
     * Last accepted heading in degrees, within -180..180; 0 is also the fallback for NaN.
     */
    private float mAngle = 0f;
    private H5MapMarker mMarker;
    /**
     * Latest values from each sensor in multi-sensor mode; both must be present before a heading
     * can be computed.
     */
    private float[] mGravityValues;
    private float[] mGeomagneticValues;

    public SensorEventHelper(Context context, boolean multiSensors) {
        mContext = context;
        mMultiSensors = multiSensors;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (multiSensors) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        } else {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
    }

    public void registerSensorListener() {
        if (mSensorManager != null) {
            try {
                if (mMultiSensors) {
                    mSensorManager.registerListener(this, mSensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                    mSensorManager.registerListener(this, mSensorMagnetic,
                            SensorManager.SENSOR_DELAY_NORMAL);
                } else {
                    mSensorManager.registerListener(this, mSensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            } catch (Throwable t) {
                RVLogger.e("RVEmbedMapView", t);
            }
        }
    }

    public void unRegisterSensorListener() {
        if (mSensorManager != null) {
            if (mMultiSensors) {
                mSensorManager.unregisterListener(this, mSensor);
                mSensorManager.unregisterListener(this, mSensorMagnetic);
            } else {
                mSensorManager.unregisterListener(this, mSensor);
            }

        }
    }

    /**
     * Marker rotation is 360 minus the heading, e.g. a heading of 30 gives 330 and a heading of
     * -90 gives 450. Markers whose data sets their own rotate value are left unchanged.
     */
    protected void updateMarkerRotate() {
        if (null != mMarker) {
            Marker markerWrapper = mMarker.marker;
            //skip when the marker has its own rotation
            if (markerWrapper == null || markerWrapper.rotate == null) {
                mMarker.setRotateAngle(360 - mAngle);
            }
        }
    }

    public void setCurrentMarker(H5MapMarker marker) {
        mMarker = marker;
        // A newly set marker takes the current heading at once instead of waiting for the next
        // sensor change; a heading of exactly 0 is not applied.
        if (mAngle != 0) {
            updateMarkerRotate();
        }
    }

    public H5MapMarker getCurrentMarker() {
        return mMarker;
    }

    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - mLastTime;
        // Events within 200 ms of the last processed one are dropped. In multi-sensor mode
        // mLastTime advances only when the heading changes, because the early returns below skip
        // the update at the end.
        if (timeInterval < TIME_SENSOR) {
            return;
        }
        if (mMultiSensors) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    mGeomagneticValues = event.values;
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    mGravityValues = event.values;
                    break;
                default:
                    break;
            }
            if (mGravityValues == null || mGeomagneticValues == null) {
                return;
            }
            // getRotationMatrix combines gravity and the magnetic field into a rotation matrix,
            // and getOrientation writes the azimuth in radians to values[0].
            float[] values = new float[3];
            float[] R = new float[9];
            SensorManager.getRotationMatrix(R, null, mGravityValues, mGeomagneticValues);
            SensorManager.getOrientation(R, values);
            // x: azimuth
            float x = (float) ((values[0] * 180.0F / Math.PI + 360) % 360);
            // The azimuth is turned into degrees and wrapped to -180..180; e.g. -1.5708 rad is
            // -90, plus 360 is 270, modulo 360 stays 270, and since that exceeds 180 it becomes
            // -90.
            if (x > 180) {
                x -= 360;
            } else if (x < -180) {
                x += 360;
            }
            // Changes below 3 degrees leave the heading and the marker untouched, so small sensor
            // noise does not redraw the marker.
            if (Math.abs(mAngle - x) < 3) {
                return;
            }
            //if value NaN, back to default.
            mAngle = Float.isNaN(x) ? 0 : x;
            updateMarkerRotate();
        } else {
            // In single-sensor mode the azimuth is corrected by the screen rotation; e.g. 350 with
            // ROTATION_90 is 440, modulo 360 gives 80, while 200 with no rotation wraps to -160.
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float x = event.values[0];
                x += getScreenRotationOnPhone(mContext);
                x %= 360.0F;
                if (x > 180.0F) {
                    x -= 360.0F;
                } else if (x < -180.0F) {
                    x += 360.0F;
                }
                // Heading and marker change only for a difference of 3 degrees or more, but
                // mLastTime still advances below for every orientation event.
                if (!(Math.abs(mAngle - x) < 3.0f)) {
                    //if value NaN, back to default.
                    mAngle = Float.isNaN(x) ? 0 : x;
                    updateMarkerRotate();
                }
            }
        }
        mLastTime = currentTime;
    }

    /**
     * Converts the display rotation to a degree offset; ROTATION_270 gives -90 rather than 270,
     * and a failed read counts as 0.
     */
    public static int getScreenRotationOnPhone(Context context) {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = 0;
        try {
            rotation = display.getRotation();
        } catch (Throwable t) {
            RVLogger.e("SensorEventHelper", t);
        }
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
            case Surface.ROTATION_0:
            default:
                return 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
