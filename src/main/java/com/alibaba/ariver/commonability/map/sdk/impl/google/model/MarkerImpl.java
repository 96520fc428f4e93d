/*
 * Adapts an SDK Marker to IMarker, adding map attachment, pixel-pinned positioning and animation
 * handling on top of plain property forwarding. onAttach stores the owning GoogleMapImpl, which
 * setIcon, remove and pixel positioning depend on; onDetach drops it after detaching any
 * animation. setPositionByPixels keeps a screen point that onCameraChange turns into a coordinate
 * through the map's projection, and setPosition clears that point. Info-window calls are wrapped
 * in Callables and run through RVMapUtils.callOnMain.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.api.uitls.RVMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.IProjection;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.impl.google.animation.Animation;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MarkerImpl extends GoogleMapSDKNode<Marker>
        implements IMarker<Marker> {
    private static final String TAG = "MarkerImpl";
    /**
     * Owning map, set by onAttach and cleared by onDetach; null while detached.
     */
    protected GoogleMapImpl mMap;
    /**
     * Animation set by setAnimation; it is attached to this marker only when startAnimation runs.
     */
    protected IAnimation mAnimation;
    /**
     * Screen point the marker is pinned to, or null when it is placed by coordinate.
     */
    protected Integer mPositionByX, mPositionByY;

    public MarkerImpl(Marker marker) {
        super(marker);
    }

    public void onAttach(GoogleMapImpl map) {
        mMap = map;
    }

    public void onDetach() {
        // Detaches the animation before the map reference is cleared.
        detachAnimation();
        mMap = null;
    }

    protected void detachAnimation() {
        // Only Animation instances can be detached; other IAnimation types are left alone.
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).detach();
        }
    }

    @Override
    public Object getObject() {
        if (mSDKNode != null) {
            // The attached object is stored as the SDK marker's tag, which setObject also writes.
            return mSDKNode.getTag();
        } else {
            return null;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isInfoWindowShown() {
        // The SDK call runs inside a Callable handed to RVMapUtils.callOnMain, whose result is
        // returned; a missing marker yields false.
        return RVMapUtils.callOnMain(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (mSDKNode != null) {
                    return mSDKNode.isInfoWindowShown();
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void showInfoWindow() {
        RVMapUtils.callOnMain(new Callable<Object>() {
            @Override
            public Object call() {
                if (mSDKNode != null) {
                    mSDKNode.showInfoWindow();
                }
                return null;
            }
        });
    }

    @Override
    public void hideInfoWindow() {
        RVMapUtils.callOnMain(new Callable<Object>() {
            @Override
            public Object call() {
                if (mSDKNode != null) {
                    mSDKNode.hideInfoWindow();
                }
                return null;
            }
        });
    }

    @Override
    public void setIcon(IBitmapDescriptor descriptor) {
        // Icons are applied only while the marker is attached to a map; a detached marker ignores
        // the call.
        if (mMap == null)
            return;
        if (mSDKNode != null && descriptor != null) {
            Object sdkNode = descriptor.getSDKNode();
            if (sdkNode instanceof BitmapDescriptor) {
                mSDKNode.setIcon((BitmapDescriptor) sdkNode);
            }
        }
    }

    @Override
    public List<IBitmapDescriptor> getIcons() {
        // A new empty list is returned on each call.
        List<IBitmapDescriptor> iconList = new ArrayList<>();
        RVLogger.d(TAG, "getIcons is not supported for google");
        return iconList;
    }

    @Override
    public ILatLng getPosition() {
        if (mSDKNode != null) {
            LatLng latLng = mSDKNode.getPosition();
            if (latLng != null) {
                return new LatLngImpl(latLng);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String getTitle() {
        if (mSDKNode != null) {
            return mSDKNode.getTitle();
        } else {
            return null;
        }
    }

    @Override
    public String getSnippet() {
        if (mSDKNode != null) {
            return mSDKNode.getSnippet();
        } else {
            return null;
        }
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        } else {
            return false;
        }
    }

    @Override
    public void setPosition(ILatLng position) {
        // Setting a coordinate ends any pixel pinning, so a later onCameraChange won't move the
        // marker back to the old screen point.
        mPositionByX = null;
        mPositionByY = null;
        if (mSDKNode != null && position != null) {
            Object sdkNode = position.getSDKNode();
            if (sdkNode instanceof LatLng) {
                mSDKNode.setPosition((LatLng) sdkNode);
            }
        }
    }

    @Override
    public void setPositionByPixels(int x, int y) {
        mPositionByX = x;
        mPositionByY = y;
        // Applies the new screen point at once instead of waiting for the next camera change.
        onCameraChange();
    }

    /**
     * Re-projects the pinned screen point into a coordinate with the map's current projection and
     * moves the marker there. For example, after setPositionByPixels(100, 200) it asks
     * fromScreenLocation for the point (100, 200) and sets the returned latitude and longitude.
     * Nothing happens while the marker is detached, unpinned or has no projection.
     */
    public void onCameraChange() {
        if (mMap != null && mPositionByX != null &&
                mPositionByX != null) {
            final int x = mPositionByX, y = mPositionByY;
            final IProjection projection = mMap.getProjection();
            if (projection != null) {
                ILatLng latLng = projection.fromScreenLocation(new Point(x, y));
                if (latLng != null && mSDKNode != null) {
                    mSDKNode.setPosition(new LatLng(latLng.latitude(),
                            latLng.longitude()));
                }
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    @Override
    public void setTitle(String title) {
        if (mSDKNode != null) {
            mSDKNode.setTitle(title);
        }
    }

    @Override
    public void setSnippet(String snippet) {
        if (mSDKNode != null) {
            mSDKNode.setSnippet(snippet);
        }
    }

    @Override
    public void setObject(Object object) {
        if (mSDKNode != null) {
            mSDKNode.setTag(object);
        }
    }

    @Override
    public void setRotateAngle(float rotate) {
        if (mSDKNode != null) {
            mSDKNode.setRotation(rotate);
        }
    }

    @Override
    public float getRotateAngle() {
        if (mSDKNode != null) {
            return mSDKNode.getRotation();
        } else {
            return 0;
        }
    }

    @Override
    public String getId() {
        if (mSDKNode != null) {
            // Returns a null id when no marker is wrapped.
            return mSDKNode.getId();
        } else {
            return null;
        }
    }

    @Override
    public void remove() {
        if (mMap != null) {
            // The map is told before the SDK marker is removed.
            mMap.onMarkerRemove(this);
        }
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public void setAnimation(IAnimation animation) {
        // Stops and detaches the previous animation before storing the new one; a null argument
        // just clears it.
        if (mAnimation != null && mAnimation instanceof Animation) {
            ((Animation) mAnimation).stop();
        }
        detachAnimation();
        mAnimation = animation;
    }

    @Override
    public void startAnimation() {
        // Attaches this marker before starting the animation; null and non-Animation values are
        // ignored.
        if (mAnimation instanceof Animation) {
            ((Animation) mAnimation).attach(this);
            ((Animation) mAnimation).start();
        }
    }

    @Override
    public void setFlat(boolean isFlat) {
        if (mSDKNode != null) {
            mSDKNode.setFlat(isFlat);
        }
    }

    @Override
    public float getZIndex() {
        if (mSDKNode != null) {
            // Without a marker, the z-index reads as 0.
            return mSDKNode.getZIndex();
        } else {
            return 0;
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }
}
