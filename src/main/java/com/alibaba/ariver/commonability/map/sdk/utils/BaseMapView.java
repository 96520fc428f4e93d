/*
 * Abstract frame layout that hosts a map view built by a subclass and forwards lifecycle,
 * child-view and world-map calls to it. Construction picks the map SDK from the options or from
 * the current global choice, then times onCreateMapView. If creation throws, the view records the
 * failure and shows an error text instead. On first attachment to a window it reports the creation
 * time and a success code once. It can also cap its measured area at the activity window's area,
 * track press state when gesture detection is on, and lazily wrap the subclass's map in an RVAMap.
 */
package com.alibaba.ariver.commonability.map.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.commonability.map.api.log.MapLog;
import com.alibaba.ariver.commonability.map.api.log.MapLogger;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.api.IMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapOptions;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public abstract class BaseMapView extends FrameLayout implements IMapSDKNode<IMapView>, MapSDKContext {
    private static final String TAG = "BaseMapView";
    /**
     * Map view created by the subclass in onCreateMapView; every delegating method below does
     * nothing or returns a default while it is null, as after a failed creation.
     */
    protected IMapView mSDKNode;
    /**
     * Wrapper around mSDKNode's map, built lazily by getMap and cached once non-null.
     */
    protected RVAMap mAMap;

    protected RVAMapOptions mMapOptions;
    protected MapSDK mMapSDK;

    protected boolean mDetectGesture;
    protected boolean mPressed;
    protected long mPressedTime;

    /**
     * Wall-clock bounds around onCreateMapView; their difference is the cost reported in the
     * createMap performance log.
     */
    protected long mCreateBeginTime;
    protected long mCreateEndTime;
    protected boolean mCreateMapFailed;//创建map是否失败

    //createMap埋点是否已上报
    private boolean mCreateMapTracked;

    public BaseMapView(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Stores the options before init so init takes the SDK from them instead of the global choice;
     * the other constructors leave mMapOptions null.
     */
    public BaseMapView(Context context, RVAMapOptions options) {
        super(context);
        this.mMapOptions = options;
        this.init(context, null, 0);
    }

    public BaseMapView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BaseMapView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        this.init(context, attr, defStyleAttr);
    }

    /**
     * Runs from the constructors, so onCreateMapView executes before any subclass field
     * initializers or constructor body, and subclass fields cannot be relied on there. Any
     * Throwable from creation is caught, so construction itself does not fail; mCreateEndTime is
     * still set, so the reported cost includes the failure path.
     */
    protected void init(Context context, AttributeSet attr, int defStyleAttr) {
        if (mMapSDK == null) {
            mMapSDK = mMapOptions != null ? mMapOptions.getMapSDK() : RVMapSDKUtils.getCurrentSDK();
        }

        this.mCreateBeginTime = System.currentTimeMillis();
        try {
            onCreateMapView(context, attr, defStyleAttr);
        } catch (Throwable t) {
            mCreateMapFailed = true;
            RVLogger.e(TAG, t);
            showMapErrorMessage();
        }
        this.mCreateEndTime = System.currentTimeMillis();
    }

    protected abstract void onCreateMapView(Context context, AttributeSet attr, int defStyleAttr);

    @Override
    public MapSDK getMapSDK() {
        return mMapSDK;
    }

    @Override
    public boolean is2dMapSdk() {
        return mMapSDK == MapSDK.AMap2D;
    }

    @Override
    public boolean is3dMapSdk() {
        return mMapSDK == MapSDK.AMap3D;
    }

    @Override
    public boolean isWebMapSdk() {
        return mMapSDK == MapSDK.WebMap;
    }

    @Override
    public boolean isGoogleMapSdk() {
        return mMapSDK == MapSDK.Google;
    }

    @Override
    public boolean isBaiduMapSdk() {
        return mMapSDK == MapSDK.Baidu;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against reporting again when the view is detached and re-attached; calling
        // setCreateMapTracked(true) beforehand suppresses both reports.
        if (!mCreateMapTracked) {
            mCreateMapTracked = true;
            try {
                Context context = getContext();
                String appId = RVMapUtils.getTopAppId();
                // Performance event: the cost is creation time in ms, e.g. begin 1000 and end 1250
                // give "250"; map2d is "1" only for the 2D SDK.
                MapLogger.expose(new MapLog.Builder(context)
                        .setPerfTag()
                        .setAppId(appId)
                        .setPerfEvent("createMap")
                        .setPerfCost(String.valueOf(mCreateEndTime - mCreateBeginTime))
                        .setMap2d(this.is2dMapSdk() ? "1" : "0")
                        .build());
                MapLog.Builder builder = new MapLog.Builder(context);
                builder.setBusinessTag();
                builder.setAppId(appId);
                builder.setEvent("renderMap");
                // Business event code is "2" after a failed creation and "1" otherwise; the type
                // falls back to an empty string when no SDK node exists.
                builder.setCode(mCreateMapFailed ? "2" : "1");
                builder.setTiny("2");
                builder.setType(String.valueOf(mSDKNode != null ? mSDKNode.getMapSDK() : ""));
                MapLogger.expose(builder.build());
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    public boolean isCreateMapFailed() {
        return mCreateMapFailed;
    }

    public void setCreateMapTracked(boolean createMapTracked) {
        this.mCreateMapTracked = createMapTracked;
    }

    /**
     * Drops any partly created children and fills the layout with a centered text view showing a
     * load-failure message.
     */
    private void showMapErrorMessage() {
        removeAllViews();
        TextView errorTextView = new TextView(getContext());
        errorTextView.setBackgroundColor(0xffe1dddc);
        errorTextView.setTextColor(0xff565656);
        errorTextView.setTextSize(16);
        errorTextView.setGravity(Gravity.CENTER);
        errorTextView.setText("地图加载失败，请稍后再试。");
        LayoutParams params =
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorTextView.setLayoutParams(params);
        this.addView(errorTextView);
    }

    /**
     * When true, onMeasure shrinks the measured size so its area does not exceed the activity
     * window's area.
     */
    private boolean mMatchScreenSize;

    /**
     * 设置是否将测量尺寸限制在窗口大小内
     */
    public void setMatchScreenSize(boolean matchScreenSize) {
        this.mMatchScreenSize = matchScreenSize;
    }

    public boolean isMatchScreenSize() {
        return this.mMatchScreenSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mMatchScreenSize) {
            return;
        }
        View decor = getDecorView();
        if (decor == null) {
            return;
        }
        int decorWidth = decor.getWidth();
        int decorHeight = decor.getHeight();
        int decorArea = decorWidth * decorHeight;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (decorArea > 0 && (measuredWidth * measuredHeight > decorArea)) {
            RVLogger.d(TAG, "measure size overflow: " + measuredWidth + "," + measuredHeight + " > " + decorWidth + "," + decorHeight);
            int fixedWidth, fixedHeight;
            if (measuredWidth > decorWidth) {
                fixedWidth = decorWidth;
                fixedHeight = decorArea / decorWidth;
            } else {
                fixedWidth = measuredWidth;
                fixedHeight = decorArea / measuredWidth;
            }
            setMeasuredDimension(fixedWidth, fixedHeight);
            int fixedWidthSpec = View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY);
            int fixedHeightSpec = View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY);
            measureChildren(fixedWidthSpec, fixedHeightSpec);
            RVLogger.d(TAG, "fix measure size after overflow: " + fixedWidth + "," + fixedHeight);
        }
    }

    /**
     * Returns null when the context is not an Activity or has no window, which turns the size cap
     * off.
     */
    private View getDecorView() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        if (activity.getWindow() == null) {
            return null;
        }
        return activity.getWindow().getDecorView();
    }

    @Override
    public IMapView getSDKNode() {
        return mSDKNode;
    }

    /**
     * Returns null until the SDK node exposes a map, and retries on each call until then; after
     * that, every call returns the same wrapper.
     */
    public RVAMap getMap() {
        if (mAMap == null) {
            IAMap sdkMap = null;
            if (mSDKNode != null) {
                sdkMap = mSDKNode.getMap();
            }
            if (sdkMap != null) {
                mAMap = new RVAMap(sdkMap);
            }
        }
        return mAMap;
    }

    /**
     * The host must forward lifecycle calls itself; each one is dropped when no SDK node was
     * created.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mSDKNode != null) {
            mSDKNode.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        if (mSDKNode != null) {
            mSDKNode.onResume();
        }
    }

    public void onPause() {
        if (mSDKNode != null) {
            mSDKNode.onPause();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mSDKNode != null) {
            mSDKNode.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        if (mSDKNode != null) {
            mSDKNode.onDestroy();
        }
    }

    /**
     * Child access goes to the SDK node's own children, not this layout's; with no node the count
     * is 0 and lookups return null.
     */
    public int getTargetChildCount() {
        if (mSDKNode != null) {
            return mSDKNode.getChildCount();
        }
        return 0;
    }

    public View getTargetChildAt(int index) {
        if (mSDKNode != null) {
            return mSDKNode.getChildAt(index);
        }
        return null;
    }

    public void addTargetView(View view, ViewGroup.LayoutParams params) {
        if (mSDKNode != null) {
            mSDKNode.addView(view, params);
        }
    }

    public void removeTargetView(View view) {
        if (mSDKNode != null) {
            mSDKNode.removeView(view);
        }
    }

    public void loadWorldVectorMap(boolean state) {
        if (mSDKNode != null) {
            mSDKNode.loadWorldVectorMap(state);
        }
    }

    public void setDetectGesture(boolean detect) {
        this.mDetectGesture = detect;
    }

    /**
     * Returns the flag kept by dispatchTouchEvent instead of the view's pressed state, so it stays
     * false unless gesture detection is on.
     */
    @Override
    public boolean isPressed() {
        return mPressed;
    }

    public long getPressedTime() {
        return mPressedTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDetectGesture) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPressed = true;
                    mPressedTime = ev.getDownTime();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mPressed = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
