/*
 * Base for markers that are drawn lazily on an AMap, animated in, and switched between icons by
 * state. A subclass supplies createMarkerOptions; setMap must come before the first draw, which
 * adds the marker at zero alpha and posts an entrance animation 500 ms later, while every draw
 * reapplies the current state's icon. Icons are held as plain Objects and resolved when applied,
 * from a file path String, a resource Integer or a View. Until draw creates the marker, the icon,
 * anchor and info-window calls do nothing and remove() returns false.
 */
package com.cytavel.mapbundle.cover.marker;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.cytavel.mapbundle.cover.anim.FadeInterpolator;
import com.cytavel.mapbundle.cover.anim.ScaleBounceInterpolator;
import com.cytavel.mapbundle.cover.anim.SlideInterpolator;
import com.cytavel.mapbundle.cover.data.PositionData;

public abstract class MarkerCover implements MarkerStyle {

    protected AMap map;

    protected Marker marker;

    /**
     * 点落下动画
     */
    private Handler handler = new Handler();

    /** 图标类型 */
    protected String type = "Marker";

    /** 位置信息 */
    protected PositionData[] positions;

    /** Marker 额外绑定了数据 */
    protected Object data;

    /** 标题 */
    protected String title;

    private Object normalIcon;
    private Object selectedIcon;
    private Object hoverIcon;

    /** 当前 Marker 状态 */
    protected int state = STATE_NORMAL;

    @Override

    public void init() {}

    @Override
    public void setMap(AMap map) {
        this.map = map;
    }

    @Override
    public void draw() {
        // The marker is created once; later draw calls only run applyState, so calling draw again
        // is how a state stored with setState becomes visible.
        if (marker == null) {
            if (map == null) {
                throw new RuntimeException("call draw before you need to call init");
            }
            MarkerOptions markerOptions = createMarkerOptions();
            marker = map.addMarker(markerOptions);
            animateInAfterDelay();
        }
        applyState(state);
    }

    protected abstract MarkerOptions createMarkerOptions();

    protected void animateInAfterDelay() {

        // Zero alpha keeps the new marker invisible during the delay; animateIn's alpha animation
        // is what fades it in.
        marker.setAlpha(0);
        // The handler was built with the no-argument constructor, so it posts to the Looper of the
        // thread that constructed this object, and construction on a thread without a Looper
        // throws.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field at run time; a remove() within the 500 ms cancels this run, so the
                // animation is skipped.
                animateIn(marker);
            }
        }, 500);
    }

    private void animateIn(Marker drMarker) {

        if (drMarker == null) {
            return;
        }
        LatLng target = getPosition();
        if (target == null) {
            return;
        }
        // Passing false keeps each child animation's own interpolator instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(0,1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new FadeInterpolator());
        animationSet.addAnimation(alphaAnimation);
        // The start point is 50 screen pixels above the marker, converted back to a LatLng with
        // the current projection, so the marker slides down into place; e.g. screen (400, 800)
        // starts at (400, 750), and the distance in degrees depends on zoom.
        Projection projection = map.getProjection();
        Point point = projection.toScreenLocation(drMarker.getPosition());
        point.set(point.x,point.y - 50);
        LatLng start =  projection.fromScreenLocation(point);
        TranslateAnimation translateAnimation = new TranslateAnimation(start);
        translateAnimation.setInterpolator(new SlideInterpolator());
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);

        // Scale runs 1500 ms from 1.3 to 1 on both axes, longer than the 300 ms fade and slide, so
        // the bounce continues after the marker has landed.
        Animation scaleAnimation = new ScaleAnimation(1.3f, 1, 1.3f, 1);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setInterpolator(new ScaleBounceInterpolator(0.3f));
        animationSet.addAnimation(scaleAnimation);
        drMarker.setAnimation(animationSet);
        drMarker.startAnimation();
    }

    @Override
    public boolean remove() {
        // 从地图中消失
        if (marker != null) {
            // Returns true only when a drawn marker existed; false, for a never-drawn or
            // already-removed cover, makes CoverManager keep its entry.
            marker.hideInfoWindow();
            marker.remove();
            marker = null;
            handler.removeCallbacksAndMessages(null);
            return true;
        }
        return false;
    }

    public LatLng getPosition() {
        if (positions == null) {
            return null;
        }
        // Only the first entry is read; an empty array throws ArrayIndexOutOfBoundsException.
        return new LatLng(positions[0].lat, positions[0].lng);
    }

    @Override
    public void setPositions(PositionData[] positions) {
        this.positions = positions;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    public void setIcon(BitmapDescriptor descriptor) {
        // Like the other Marker wrappers below, a no-op before draw or after remove.
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setToTop() {
        if (marker != null) {
            marker.setToTop();
        }
    }

    public void setAnchor(float anchorU, float anchorV) {
        if (marker != null) {
            marker.setAnchor(anchorU, anchorV);
        }
    }

    public void showInfoWindow() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * 显示 InfoWindow
     *
     * @param snippet
     */
    public void setSnippet(String snippet) {
        // Setting a snippet also opens the info window.
        if (marker != null) {
            marker.setSnippet(snippet);
            marker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        if (marker != null) {
            return marker.isInfoWindowShown();
        }
        return false;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Applies the hover icon and records STATE_HOVER; the selected icon is applied only by
     * applyState(STATE_SELECTED).
     */
    @Override
    public void showSelectedIcon() {
        if (hoverIcon != null) {
            if (hoverIcon instanceof String) {
                setIcon(BitmapDescriptorFactory.fromPath((String) hoverIcon));
            } else if(hoverIcon instanceof Integer) {
                setIcon(BitmapDescriptorFactory.fromResource((Integer)hoverIcon));
            } else if (hoverIcon instanceof View) {
                setIcon(BitmapDescriptorFactory.fromView(removeFromParent((View)hoverIcon)));
            }
        }
        state = STATE_HOVER;
    }

    @Override
    public void showNormalIcon() {
        // A null icon, or a value that is not a String, Integer or View, leaves the current bitmap
        // unchanged but the state is still recorded.
        if (normalIcon != null) {
            if (normalIcon instanceof String) {
                setIcon(BitmapDescriptorFactory.fromPath((String) normalIcon));
            } else if(normalIcon instanceof Integer) {
                setIcon(BitmapDescriptorFactory.fromResource((Integer) normalIcon));
            } else if (normalIcon instanceof View) {
                setIcon(BitmapDescriptorFactory.fromView(removeFromParent((View)normalIcon)));
            }
        }
        state = STATE_NORMAL;
    }

    /**
     * The third argument is stored as the hover icon; nothing is shown until a show call,
     * applyState or draw.
     */
    @Override
    public void setIcons(Object normalIcon, Object selectedIcon, Object hoverIcon) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.hoverIcon = hoverIcon;
    }

    /**
     * Only records the state; the icon changes on the next draw, which calls applyState with it.
     */
    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void applyState(int state) {
        this.state = state;

        // Any other value, including STATE_FOCUSED, is stored without changing the icon.
        if (state == STATE_NORMAL) {
            showNormalIcon();
        }
        else if (state == STATE_SELECTED) {
            if (selectedIcon != null) {
                if (selectedIcon instanceof String) {
                    setIcon(BitmapDescriptorFactory.fromPath((String) selectedIcon));
                } else if (selectedIcon instanceof Integer) {
                    setIcon(BitmapDescriptorFactory.fromResource((Integer) selectedIcon));
                } else if (selectedIcon instanceof View) {
                    setIcon(BitmapDescriptorFactory.fromView(removeFromParent((View) selectedIcon)));
                }
            }
        }
        else if (state == STATE_HOVER) {
            showSelectedIcon();
        }
    }

    @Override
    public void release() {}

    /**
     * Detaches the view from a ViewGroup parent before it is handed to fromView, and returns the
     * same instance.
     */
    private View removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        return view;
    }
}
