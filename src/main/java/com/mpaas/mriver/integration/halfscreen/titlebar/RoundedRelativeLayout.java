/*
 * Relative layout that can clip its children to 8dp rounded top corners with square bottom
 * corners. Rounding is off until setRounded(true), which takes effect only on devices that no
 * entry in a configurable blacklist matches by manufacturer and maximum SDK level. dispatchDraw
 * rebuilds the clip path from the current size on each draw.
 */
package com.mpaas.mriver.integration.halfscreen.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * @Description：小程序半屏圆角布局，只左上角右上角带有圆角(黑名单机型除外,如魅族27)
 */
public class RoundedRelativeLayout extends RelativeLayout {

    private static final String TAG = "RoundedRelativeLayout";
    // 圆角路径
    private Path mPath = new Path();
    // 圆角半径数据,左上、右上、右下、左下
    private float[] mRadii = null;
    /**
     * Only setRounded changes this, and only when isSupportDevice passes, so on blacklisted
     * devices it stays false.
     */
    private boolean needRounded = false;

    public RoundedRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置半屏面板圆角
     *
     * @param needRounded
     */
    public void setRounded(boolean needRounded) {
        if (isSupportDevice()){
            this.needRounded = needRounded;
        }
    }

    public boolean isRounded() {
        return this.needRounded;
    }

    private void init(Context context) {
        // The radii array holds an x,y pair for each corner, so putting 8dp in the first four
        // entries rounds only the top corners.
        float radiusSize = DimensionUtil.dip2px(context, 8);
        mRadii = new float[]{
                // Top left radius in px
                radiusSize, radiusSize,
                // Top right radius in px
                radiusSize, radiusSize,
                // Bottom right radius in px
                0, 0,
                // Bottom left radius in px
                0, 0
        };
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!this.needRounded) {
            super.dispatchDraw(canvas);
            return;
        }
        try {
            mPath.reset();
            mPath.addRoundRect(new RectF(0, 0, this.getWidth(), this.getHeight()), mRadii, Path.Direction.CW);
            canvas.clipPath(mPath);
            super.dispatchDraw(canvas);
            // Returning here keeps the children from being drawn a second time by the fallback
            // call below, which runs only when clipping threw.
            return;
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        super.dispatchDraw(canvas);
    }


    /**
     * 判断机型是否支持
     */
    private boolean isSupportDevice() {
        try {
            // Each entry has the form manufacturer|sdk; when no value is configured, a one-entry
            // default list is used.
            String config = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("ta_halfRoundedBlackList", "[\"MEIZU|27\"]");
            List<String> strings = JSON.parseArray(config, String.class);
            if (strings != null) {
                for (String string : strings) {
                    String[] deviceInfo = string.split("\\|");
                    if (deviceInfo.length != 2) {
                        continue;
                    }
                    String deviceMf = deviceInfo[0];
                    // A non-numeric level throws; the error is logged below and the whole check
                    // returns true.
                    int deviceVersion = Integer.parseInt(deviceInfo[1]);
                    if (!deviceMf.equalsIgnoreCase(Build.MANUFACTURER)){
                        continue;
                    }
                    // A device is unsupported when its manufacturer matches case-insensitively and
                    // its SDK level is at or below the entry's: for level 27, SDK 26 returns false
                    // while SDK 28 moves on to the next entry.
                    if (android.os.Build.VERSION.SDK_INT <= deviceVersion) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
        return true;
    }
}
