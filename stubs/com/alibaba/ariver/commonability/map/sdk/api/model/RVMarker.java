// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

import java.util.ArrayList;
import java.util.List;

public class RVMarker extends RVMapSDKNode<IMarker> {
    public RVMarker(IMarker node) {
        super(node);
    }

    public String getId() {
        return mSDKNode != null ? mSDKNode.getId() : null;
    }

    public RVLatLng getPosition() {
        ILatLng latLng = mSDKNode != null ? mSDKNode.getPosition() : null;
        return latLng != null ? new RVLatLng(latLng) : null;
    }

    public void setPosition(RVLatLng position) {
        if (mSDKNode != null && position != null) {
            mSDKNode.setPosition(position.getSDKNode());
        }
    }

    public void setPositionByPixels(int x, int y) {
        if (mSDKNode != null) {
            mSDKNode.setPositionByPixels(x, y);
        }
    }

    public String getTitle() {
        return mSDKNode != null ? mSDKNode.getTitle() : null;
    }

    public void setTitle(String title) {
        if (mSDKNode != null) {
            mSDKNode.setTitle(title);
        }
    }

    public String getSnippet() {
        return mSDKNode != null ? mSDKNode.getSnippet() : null;
    }

    public void setSnippet(String snippet) {
        if (mSDKNode != null) {
            mSDKNode.setSnippet(snippet);
        }
    }

    public void setIcon(RVBitmapDescriptor icon) {
        if (mSDKNode != null && icon != null) {
            mSDKNode.setIcon(icon.getSDKNode());
        }
    }

    public List<RVBitmapDescriptor> getIcons() {
        List<RVBitmapDescriptor> icons = new ArrayList<>();
        List<IBitmapDescriptor> sdkIcons = mSDKNode != null ? mSDKNode.getIcons() : null;
        if (sdkIcons != null) {
            for (IBitmapDescriptor icon : sdkIcons) {
                icons.add(new RVBitmapDescriptor(icon));
            }
        }
        return icons;
    }

    public Object getObject() {
        return mSDKNode != null ? mSDKNode.getObject() : null;
    }

    public void setObject(Object object) {
        if (mSDKNode != null) {
            mSDKNode.setObject(object);
        }
    }

    public float getRotateAngle() {
        return mSDKNode != null ? mSDKNode.getRotateAngle() : 0;
    }

    public void setRotateAngle(float angle) {
        if (mSDKNode != null) {
            mSDKNode.setRotateAngle(angle);
        }
    }

    public float getZIndex() {
        return mSDKNode != null ? mSDKNode.getZIndex() : 0;
    }

    public void setZIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.setZIndex(zIndex);
        }
    }

    public boolean isVisible() {
        return mSDKNode != null && mSDKNode.isVisible();
    }

    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }

    public void setFlat(boolean flat) {
        if (mSDKNode != null) {
            mSDKNode.setFlat(flat);
        }
    }

    public boolean isInfoWindowShown() {
        return mSDKNode != null && mSDKNode.isInfoWindowShown();
    }

    public void showInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (mSDKNode != null) {
            mSDKNode.hideInfoWindow();
        }
    }

    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    public void destroy() {
        if (mSDKNode != null) {
            mSDKNode.destroy();
        }
    }
}
