/*
 * Embeds a hidden mark into a bitmap through the SecurityGuard mark component and reports the
 * outcome to an IAddMarkListener. The caller builds the task with the bitmap, supplies the token
 * and config with setToken and setConfig, and then calls run(). run() validates the input in
 * checkParam, passes all three to the component's encrypt call and hands back the marked bitmap
 * and its quality. Failures come back as codes: -100 for bad input, -102 for an empty result, the
 * component's own code for a SecException, and -101 for any other exception.
 */
package com.alipay.mobile.beehive.imagebase.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.misc.ISecurityMarkComponent;
import com.alipay.mobile.beehive.imagebase.base.OperTask;
import com.alipay.mobile.beehive.imagebase.listeners.IAddMarkListener;
import com.alipay.mobile.beehive.imagebase.utils.LogUtils;

import java.util.HashMap;

public class HiddenMarkAddTask extends OperTask {
    private static final String TAG = "HiddenMarkAddTask";
    private Bitmap mSrcBitmap;
    /**
     * Id bytes passed to encrypt under the "id" key. They must be non-empty before run().
     */
    private byte[] mToken;
    private byte[] mConfig;
    private IAddMarkListener mOperListener;

    public HiddenMarkAddTask(Context cxt, Bitmap bitmap, IAddMarkListener listener) {
        super(cxt);
        mSrcBitmap = bitmap;
        mOperListener = listener;
    }

    public void setToken(byte[] tokenString) {
        this.mToken = tokenString;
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
            // Start time for the timing log. The measured span covers both the component lookup
            // and the encrypt call.
            long tempTime = System.currentTimeMillis();
            ISecurityMarkComponent securityCom = (ISecurityMarkComponent) SecurityGuardManager.getInstance(mContext).getInterface(ISecurityMarkComponent.class);
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("Bitmap", mSrcBitmap);
            dataMap.put("id", mToken);
            dataMap.put("config", mConfig);
            // Inputs go in under the string keys above, and the result is read back by the keys
            // "Bitmap" and "quality".
            HashMap<String, Object> tResult = securityCom.encrypt(dataMap);
            if(tResult == null) {
                if(mOperListener != null ) {
                    mOperListener.onFailed(-102, "result from encrypt is null!", null);
                }
                return;
            }

            Bitmap bmpSigned = (Bitmap) tResult.get("Bitmap");
            // The value is unboxed here, so a missing or non-Integer quality throws and is
            // reported as -101.
            int quality = (Integer) tResult.get("quality");

            long timeCost = System.currentTimeMillis() - tempTime;
            LogUtils.d(TAG, "run, encrypt finished, quality=" + quality + ", used " + (timeCost) + " ms");

            if(bmpSigned != null) {
                if(mOperListener != null) {
                    mOperListener.onSuccess(bmpSigned, quality, null);
                }
            } else {
                if(mOperListener != null) {
                    // The result map is passed along so the listener can inspect what came back.
                    mOperListener.onFailed(-102, "Bitmap returned is null!", tResult);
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
     * Checks run in the order bitmap, token, config and stop at the first failure, so the listener
     * gets at most one -100 callback.
     */
    private boolean checkParam() {
        if(mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            LogUtils.e(TAG, "checkParam, mSrcBitmap invalid, mSrcBitmap=" + mSrcBitmap);
            if(mOperListener != null) {
                mOperListener.onFailed(-100, "bitmap invalid!", null);
            }
            return false;
        }
        if(mToken == null || mToken.length == 0) {
            LogUtils.e(TAG, "checkParam, mTokenString invalid, mToken=" + mToken);
            if(mOperListener != null) {
                mOperListener.onFailed(-100, "token string invalid!", null);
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

    /**
     * Looser than checkParam: it tests only for null, not for a recycled bitmap or empty arrays.
     */
    @Override
    public boolean isValid() {
        return mSrcBitmap != null && mToken != null && mConfig != null;
    }
}
