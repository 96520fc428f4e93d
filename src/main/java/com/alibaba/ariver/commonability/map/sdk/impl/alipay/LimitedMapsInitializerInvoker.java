/*
 * Adapts the generic IMapsInitializer calls to the static MapsInitializer of the AMap 3D SDK. Each
 * method returns at once for a null initializer and acts only when is3dMapSdk() reports true; for
 * other SDKs it does nothing. setExceptionLogger wraps the generic logger in an SDK
 * ExceptionLogger that forwards both SDK callbacks to it.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.alipay;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.utils.RVOverseaAuthError;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.ExceptionLogger;
import com.amap.api.maps.MapsInitializer;

public class LimitedMapsInitializerInvoker implements ILimitedMapsInitializerInvoker {
    private static final String TAG = "LimitedMapsInitializerInvoker";

    @Override
    public void disableCachedMapDataUpdate(IMapsInitializer mapsInitializer, boolean isDisabled) {
        if (mapsInitializer == null) {
            return;
        }
        if (mapsInitializer.is3dMapSdk()) {
            // MapsInitializer is static, so the setting applies to the whole 3D SDK and not just
            // to this initializer object.
            MapsInitializer.disableCachedMapDataUpdate(isDisabled);
        } else {
            // just ignore
        }
    }

    @Override
    public void setExceptionLogger(IMapsInitializer mapsInitializer, final IMapsInitializer.IExceptionLogger logger) {
        if (mapsInitializer == null) {
            return;
        }
        if (mapsInitializer.is3dMapSdk()) {
            if (logger == null) {
                // Passing null unregisters any logger installed earlier by this method.
                MapsInitializer.setExceptionLogger(null);
            } else {
                MapsInitializer.setExceptionLogger(new ExceptionLogger() {
                    @Override
                    public void onException(Throwable error) {
                        // The original error always reaches the logger first; an AMapException
                        // whose message equals the literal below then produces a second report as
                        // RVOverseaAuthError, so one SDK error can arrive as two calls.
                        logger.onException(error);
                        if (error instanceof AMapException) {
                            // Any failure while building or forwarding the second error is logged
                            // here, so it never propagates back into the SDK callback.
                            try {
                                String message = error.getMessage();
                                if (!TextUtils.isEmpty(message) && message.equals("海外鉴权失败")) {
                                    logger.onException(new RVOverseaAuthError());
                                }
                            } catch (Throwable throwable) {
                                RVLogger.e(TAG, throwable);
                            }
                        }
                    }

                    @Override
                    public void onDownloaderException(int errorCode, int httpCode) {
                        // Downloader error and HTTP codes are forwarded unchanged.
                        logger.onDownloaderException(errorCode, httpCode);
                    }
                });
            }
        } else {
            // just ignore
        }
    }
}
