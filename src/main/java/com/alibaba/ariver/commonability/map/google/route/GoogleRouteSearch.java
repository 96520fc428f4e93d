/*
 * Runs a Google route request for walking or driving on a background executor and hands the parsed
 * result to a registered listener. The constructor fixes the start and end points, and setModeType
 * supplies the mode string that goes into the request, so both it and the listener should be set
 * before calling calculateWalkRoute or calculateDriveRoute. Each calculate method queues a task
 * that calls getRouteRespJSONObject, which stores the raw response in mRouteRespDataStr. The
 * matching do method then parses that string with GoogleRouteParser and calls the success
 * callback. Failures are only logged, and the listener has no failure callback.
 */
package com.alibaba.ariver.commonability.map.google.route;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.utils.WGS;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.WalkRouteResult;

import org.json.JSONObject;

public class GoogleRouteSearch {
    protected static final String TAG = "GoogleRouteSearch";

    /**
     * Both endpoints are read on the worker thread when the request is built, each formatted as
     * "latitude,longitude".
     */
    protected WGS.LatLng mStartPoint;
    protected WGS.LatLng mEndPoint;
    protected String mModeType;
    /**
     * Raw response body shared between getRouteRespJSONObject and the do methods; it is empty when
     * the request failed or the status was not OK.
     */
    protected String mRouteRespDataStr;

    private OnRouteSearchListener mOnRouteSearchListener;


    public GoogleRouteSearch(WGS.LatLng startPoint, WGS.LatLng endPoint) {
        mStartPoint = startPoint;
        mEndPoint = endPoint;
    }

    public void setModeType(String modeType) {
        mModeType = modeType;
    }

    public void calculateWalkRoute() {
        //请求服务，调用回调接口，返回Step信息。
        try {
            // The task is queued so the blocking network call stays off the caller's thread; this
            // catch only covers a failure to submit, while errors inside the task are handled in
            // doCalculateWalkRoute.
            ExecutorUtils.getScheduledExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    doCalculateWalkRoute();
                }
            });
        } catch (Throwable ex) {
            RVLogger.e(TAG, ex);
        }

    }

    protected void doCalculateWalkRoute() {
        try {
            getRouteRespJSONObject();

            // An empty string is how the service reports a failed request, so the listener is not
            // called at all in that case.
            if (TextUtils.isEmpty(mRouteRespDataStr)) {
                RVLogger.d(TAG, "request walking route fail mRouteRespDataStr == null");
            } else {

                // Without a listener the response is not parsed.
                if (mOnRouteSearchListener != null) {
                    JSONObject routeRespData = new JSONObject(mRouteRespDataStr);
                    WalkRouteResult walkRouteResult = GoogleRouteParser.parseWalkRoute(routeRespData);
                    mOnRouteSearchListener.onWalkRouteSearchSuccess(walkRouteResult);
                }

            }

        } catch (Throwable ex) {
            // JSON errors, parser errors and exceptions thrown by the listener all end here, and
            // none of them reaches the listener.
            RVLogger.e(TAG, "request walking route fail", ex);
        }
    }

    public void calculateDriveRoute() {
        //请求服务，调用回调接口，返回Step信息。
        try {
            ExecutorUtils.getScheduledExecutor().execute(new Runnable() {
                public void run() {
                    doCalculateDriveRoute();
                }
            });
        }
        catch (Throwable ex) {
            RVLogger.e(TAG, ex);
        }

    }


    protected void doCalculateDriveRoute() {
        try {
            getRouteRespJSONObject();

            if (TextUtils.isEmpty(mRouteRespDataStr)) {
                RVLogger.d(TAG, "request drive route fail mRouteRespDataStr == null");
            } else {

                if (mOnRouteSearchListener != null) {
                    JSONObject routeRespData = new JSONObject(mRouteRespDataStr);
                    DriveRouteResult driveRouteResult = GoogleRouteParser.parseDriveRoute(routeRespData);
                    mOnRouteSearchListener.onDriveRouteSearchSuccess(driveRouteResult);
                }

            }
        } catch (Throwable ex) {
            RVLogger.e(TAG, "request drive route fail", ex);
        }
    }

    protected void getRouteRespJSONObject() {
        // Cleared first so no response from an earlier call stays in the field if building the
        // point strings below throws.
        mRouteRespDataStr = "";
        // Example: a start at latitude 30.5 and longitude 120.1 is sent as "30.5,120.1".
        mRouteRespDataStr = GoogleRouteSearchService.requestRouteSearchGet(
                mStartPoint.getLatitude() + "," + mStartPoint.getLongitude(),
                mEndPoint.getLatitude() + "," + mEndPoint.getLongitude(),
                mModeType);
    }


    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mOnRouteSearchListener = listener;
    }

    /**
     * This class calls only the walk and drive callbacks; the bus and ride callbacks are never
     * invoked here.
     */
    public interface OnRouteSearchListener {
        public void onBusRouteSearchSuccess(BusRouteResult result);

        public void onDriveRouteSearchSuccess(DriveRouteResult result);

        public void onWalkRouteSearchSuccess(WalkRouteResult result);

        public void onRideRouteSearchSuccess(RideRouteResult result);
    }

}
