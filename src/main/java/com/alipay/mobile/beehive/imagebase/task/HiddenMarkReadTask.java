/*
 * Reads a hidden mark back out of a bitmap through the SecurityGuard mark component and reports
 * the recovered id bytes and threshold to an IReadMarkListener. After construction the caller sets
 * the config and calls run(). run() validates the input in checkParam, passes the bitmap and
 * config to decrypt and forwards the result. Error codes match the add task: -100 for bad input,
 * -102 for an empty result, the SecException's own code, and -101 otherwise.
 */
package com.alipay.mobile.beehive.imagebase.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.misc.ISecurityMarkComponent;
import com.alipay.mobile.beehive.imagebase.base.OperTask;
import com.alipay.mobile.beehive.imagebase.listeners.IReadMarkListener;
import com.alipay.mobile.beehive.imagebase.utils.LogUtils;

import java.util.HashMap;

public class HiddenMarkReadTask extends OperTask {
    private static final String TAG = "HiddenMarkReadTask";
    private Bitmap mSrcBitmap;
    private byte[] mConfig;
    private IReadMarkListener mOperListener;

    public HiddenMarkReadTask(Context cxt, Bitmap bitmap, IReadMarkListener listener) {
        super(cxt);
        mSrcBitmap = bitmap;
        mOperListener = listener;
    }

    public void setConfig(byte[] config) {
        this.mConfig = config;
    }

    @Override
    public void run() {
        if(!checkParam()) {
            return;
        }
        try {
            // Holds the start time first and is reused below for the elapsed time.
            long timeCost = System.currentTimeMillis();
            ISecurityMarkComponent securityCom = (ISecurityMarkComponent) SecurityGuardManager.getInstance(mContext).getInterface(ISecurityMarkComponent.class);
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("Bitmap", mSrcBitmap);
            dataMap.put("config", mConfig);
            HashMap<String, Object> tResult = securityCom.decrypt(dataMap);
            if(tResult == null) {
                if(mOperListener != null) {
                    mOperListener.onFailed(-102, "result from decrypt is null!", null);
                }
                return;
            }
            byte[] tokenBytes = (byte[]) tResult.get("id");
            // A missing threshold stays null and is passed on as it is. A value of another type
            // throws ClassCastException and is reported as -101.
            Float threshold = (Float) tResult.get("threshold");
            timeCost = System.currentTimeMillis() - timeCost;
            LogUtils.d(TAG, "run, decrypt finished, threshold=" + threshold + ", used " + (timeCost) + " ms");

            // Success depends only on the id bytes, and the threshold may still be null at this
            // point.
            if(tokenBytes != null) {
                if(mOperListener != null) {
                    mOperListener.onSuccess(tokenBytes, threshold, null);
                }
            } else {
                if(mOperListener != null){
                    // The raw result map goes to the listener so it can see what decrypt returned.
                    mOperListener.onFailed(-102, "result returned is null!", tResult);
                }
            }
        } catch (SecException e) {
            LogUtils.e(TAG, e);
            if(mOperListener != null) {
                mOperListener.onFailed(e.getErrorCode(), e.getMessage(), e);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            if(mOperListener != null) {
                mOperListener.onFailed(-101, "exception occured!", e);
            }
        }
    }

    /**
     * There is no token to check here. The bitmap is validated before the config, and the first
     * failure ends the check.
     */
    private boolean checkParam() {
        if(mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            LogUtils.e(TAG, "checkParam, mSrcBitmap invalid, mSrcBitmap=" + mSrcBitmap);
            if(mOperListener != null) {
                mOperListener.onFailed(-100, "bitmap invalid!", null);
            }
            return false;
        }
        if(mConfig == null || mConfig.length == 0) {
            LogUtils.e(TAG, "checkParam, mConfig invalid, mConfig=" + mConfig);
            if(mOperListener != null) {
                mOperListener.onFailed(-100, "config invalid!", null);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isValid() {
        return mSrcBitmap != null && mConfig != null;
    }
}
