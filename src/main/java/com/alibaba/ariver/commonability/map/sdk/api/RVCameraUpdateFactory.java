/*
 * Builds camera updates that do not depend on one SDK, by delegating to the camera update factory
 * of the map SDK a context belongs to and wrapping the result in RVCameraUpdate. Methods that take
 * a location, bounds or camera position use that argument itself as the context. zoomTo,
 * changeTilt and changeBearing take an explicit context, because a bare number carries no SDK.
 * Each method returns null when no factory is registered or the SDK factory returns nothing. For
 * the Google map SDK, tilt and bearing changes are rebuilt as a full camera position from the
 * map's current state, with the SDK's relative update as the fallback on failure.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 相机更新的工厂类。
 *
 */
public class RVCameraUpdateFactory {

    private static final String TAG = "RVCameraUpdateFactory";
 
    /**
     * Resolves the factory registered for the context's SDK and asks it for its shared camera
     * update factory; either step can yield null, which every caller treats as no update.
     */
    private static ICameraUpdateFactory getCameraUpdateFactory(MapSDKContext sdkContext) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        return factory != null ? factory.staticCameraUpdateFactory() : null;
    }

    /**
     * 设置地图中心点和缩放级别
     *
     * @param paramLatLng 经纬度对象
     * @param paramFloat 缩放级别
     * @return 相机更新对象
     */
    public static RVCameraUpdate newLatLngZoom(RVLatLng paramLatLng,
                                             float paramFloat) {
        // The point is also the context, so the update is built by the same SDK the point was
        // created for, and it is the SDK's own LatLng node that gets passed.
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(paramLatLng);
        if (cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngZoom(paramLatLng.getSDKNode(), paramFloat);
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }

    /**
     * 按经纬度边界和四个方向的屏幕边距设置地图显示范围
     *
     * @param paramRVLatLngBounds 经纬度边界
     * @param paramInt1 屏幕边距
     * @param paramInt2 屏幕边距
     * @param paramInt3 屏幕边距
     * @param paramInt4 屏幕边距
     * @return 相机更新对象
     */
    public static RVCameraUpdate newLatLngBoundsRect(RVLatLngBounds paramRVLatLngBounds,
                                                 int paramInt1, int paramInt2,
                                                 int paramInt3, int paramInt4) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(paramRVLatLngBounds);
        if (cameraUpdateFactory != null) {
            // The four padding values are passed through unchanged and in the same order, so their
            // meaning follows the SDK's newLatLngBoundsRect.
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngBoundsRect(paramRVLatLngBounds.getSDKNode(), paramInt1, paramInt2, paramInt3, paramInt4);
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }

    /**
     * 设置地图缩放级别
     *
     * @param sdkContext {@link RVAMap} 或其他地图sdk上下文
     * @param paramFloat 地图缩放级别
     * @return 相机更新对象
     */
    public static RVCameraUpdate zoomTo(MapSDKContext sdkContext,
            float paramFloat) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(sdkContext);
        if (cameraUpdateFactory != null) {
            // No position argument exists here, so sdkContext alone decides which SDK builds the
            // zoom update.
            ICameraUpdate cameraUpdate = cameraUpdateFactory.zoomTo(paramFloat);
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }

    /**
     * 按经纬度边界和四周统一的边距设置地图显示范围
     *
     * @param paramRVLatLngBounds 地图经纬度边界
     * @param paramInt 四周的边界距离
     * @return 相机更新对象
     */
    public static RVCameraUpdate newLatLngBounds(RVLatLngBounds paramRVLatLngBounds,
                                             int paramInt) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(paramRVLatLngBounds);
        if (cameraUpdateFactory != null) {
            // paramInt is one padding applied to all four sides; newLatLngBoundsRect is the
            // variant that takes a separate padding for each side.
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLngBounds(paramRVLatLngBounds.getSDKNode(), paramInt);
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }

    /**
     * 改变地图中心点经纬度
     *
     * @param paramLatLng 经纬度对象
     * @return 相机更新对象
     */
    public static RVCameraUpdate changeLatLng(RVLatLng paramLatLng) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(paramLatLng);
        if (cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.changeLatLng(paramLatLng.getSDKNode());
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }

    /**
     * 设置地图中心点
     *
     * @param paramLatLng 经纬度对象
     * @return 相机更新对象
     */
    public static RVCameraUpdate newLatLng(RVLatLng paramLatLng) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(paramLatLng);
        if (cameraUpdateFactory != null) {
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newLatLng(paramLatLng.getSDKNode());
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }


    /**
     * 改变地图倾斜度，Google地图下基于当前相机位置生成新的相机位置
     *
     * @param sdkContext {@link RVAMap} 或其他地图sdk上下文
     * @param paramFloat 地图倾斜度
     * @return 相机更新对象
     */
    public static RVCameraUpdate changeTilt(MapSDKContext sdkContext,
            float paramFloat) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(sdkContext);
        if (cameraUpdateFactory != null) {
            // Only on Google maps, and only when the context is an RVAMap, the current camera is
            // read so that just the tilt is replaced: with target T, zoom 15, tilt 30 and bearing
            // 90, changeTilt(45) yields a camera position of T, 15, 45, 90.
            if (sdkContext.isGoogleMapSdk() && sdkContext instanceof RVAMap) {
                try {
                    RVCameraPosition currentPosition = ((RVAMap)sdkContext).getCameraPosition();
                    ICameraUpdate cameraUpdate = cameraUpdateFactory.
                        newCameraPosition(new RVCameraPosition(currentPosition.target, currentPosition.zoom, paramFloat, currentPosition.bearing).getSDKNode());
                    if (cameraUpdate != null) {
                        return new RVCameraUpdate(cameraUpdate);
                    }
                } catch (Throwable t) {
                    // Any failure while reading the current camera, such as a missing position, is
                    // logged, and control falls through to the plain changeTilt update below.
                    RVLogger.e(TAG, t);
                }
            }
            // Reached for SDKs other than Google, for contexts that are not RVAMap, and when the
            // Google path failed or produced no update.
            ICameraUpdate cameraUpdate = cameraUpdateFactory.changeTilt(paramFloat);
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;

    }

    /**
     * 改变地图的方向，Google地图下基于当前相机位置生成新的相机位置
     *
     * @param sdkContext {@link RVAMap} 或其他地图sdk上下文
     * @param paramFloat 地图的方向
     * @return 相机更新对象
     */
    public static RVCameraUpdate changeBearing(MapSDKContext sdkContext,
            float paramFloat) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(sdkContext);
        if (cameraUpdateFactory != null) {
            // Same pattern as changeTilt, but the current tilt is kept and the bearing is
            // replaced: target T, zoom 15, tilt 30, bearing 90 with changeBearing(180) gives T,
            // 15, 30, 180.
            if (sdkContext.isGoogleMapSdk() && sdkContext instanceof RVAMap) {
                try {
                    RVCameraPosition currentPosition = ((RVAMap)sdkContext).getCameraPosition();
                    ICameraUpdate cameraUpdate = cameraUpdateFactory.
                            newCameraPosition(new RVCameraPosition(currentPosition.target, currentPosition.zoom, currentPosition.tilt, paramFloat).getSDKNode());
                    if (cameraUpdate != null) {
                        return new RVCameraUpdate(cameraUpdate);
                    }
                } catch (Throwable t) {
                    RVLogger.e(TAG, t);
                }
            }
            // Falls back to the SDK's own bearing update when the Google path does not apply,
            // fails or returns nothing.
            ICameraUpdate cameraUpdate = cameraUpdateFactory.changeBearing(paramFloat);
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }

    /**
     * 设置地图相机
     *
     * @param paramRVCameraPosition 相机更新对象
     * @return 相机更新对象
     */
    public static RVCameraUpdate newCameraPosition(RVCameraPosition paramRVCameraPosition) {
        ICameraUpdateFactory cameraUpdateFactory = getCameraUpdateFactory(paramRVCameraPosition);
        if (cameraUpdateFactory != null) {
            // The camera position serves both as the SDK context and, through its SDK node, as the
            // target camera.
            ICameraUpdate cameraUpdate = cameraUpdateFactory.newCameraPosition(paramRVCameraPosition.getSDKNode());
            return cameraUpdate != null ? new RVCameraUpdate(cameraUpdate) : null;
        }
        return null;
    }

}
