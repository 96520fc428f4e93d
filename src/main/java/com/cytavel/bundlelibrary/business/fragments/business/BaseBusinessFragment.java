/*
 * Hosts one business screen on a shared AMap map view, with a top bar, result callbacks and a
 * MapView2 presenter. setMapView and the setters store the map and flags first. onFragmentShow
 * then pushes them into the presenter and replays any pending result, and onFragmentHide clears
 * the map and pauses the presenter. Local broadcasts and the two margin helpers keep the map's top
 * margin in line with the overlay views above it. The cached width and height are shared by both
 * margin helpers, so a restore puts back whatever the most recent layout pass cached.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.fragments.business.event.MapMarginChangEvent;
import com.cytavel.bundlelibrary.business.fragments.business.map.MapView2;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapHelper;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

public abstract class BaseBusinessFragment extends BaseFragment implements BusinessFragmentView, IRemote {
    protected TopBar topBar;
    protected AMap map;
    private TextureMapView mapView;
    protected BusinessFragmentCallback callback;
    protected boolean resultPending;
    protected boolean locationEnabled;
    protected boolean trafficEnabled;

    /**
     * Start at -1, which is also the value of MATCH_PARENT, so restoring before any layout pass
     * has cached real values sets both dimensions to match-parent.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;
    /**
     * 地图顶部视图高度变化时 调整地图上边距
     */
    private BroadcastReceiver heightChangeReceiver = new BroadcastReceiver() {
        // Reads a MapMarginChangEvent from the intent extras and uses its marginTop as the map's
        // new top margin. The layout parameters are cast to MarginLayoutParams, so the map's
        // parent must supply margin-capable parameters.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("dev", "接受到广播" + intent.getAction());
            if ("MAP_TOP_VIEW_HEIGHT_CHANGE".equals(intent.getAction())) {
                MapMarginChangEvent mapMarginChangEvent = (MapMarginChangEvent) intent.getSerializableExtra("INTENT_MARGIN_HEIGHT_KEY");
                int marginTopHeight = mapMarginChangEvent.marginTop;
                if (mapView != null && mapView.getLayoutParams() != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
                    //如果新的高度和原来的高度相同 返回
                    if (layoutParams.topMargin == marginTopHeight) {
                        // Skipping an unchanged margin avoids calling setLayoutParams, which would
                        // request another layout pass.
                        return;
                    }
                    layoutParams.topMargin = marginTopHeight;
                    mapView.setLayoutParams(layoutParams);
                }
            }
        }

    };

    @Override
    public void onFragmentShow() {
        // Registering here and unregistering in onFragmentHide limits margin broadcasts and
        // presenter setup to the period when the fragment is visible.
        super.onFragmentShow();
        //注册广播监听
        registerReceivers();
    }

    @Override
    public void onPageStop() {
    }

    @Override
    public void onPageDestroy() {
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        //移除广播监听
        unregisterReceivers();
    }

    @Override
    public void setTopBar(TopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public void setTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    @Override
    public void setTitleImage(int resId) {
        if (topBar != null) {
            topBar.setTitleImage(resId);
        }
    }

    @Override
    public void setRightImgVisible(boolean visible) {
        if (topBar != null) {
            topBar.setRightImgVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRightOtherImgVisible(boolean visible) {
        if (topBar != null) {
            topBar.setRightOtherImgVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setCallback(BusinessFragmentCallback callback, boolean resultPending) {
        this.callback = callback;
        this.resultPending = resultPending;
    }

    @Override
    public void dispatchResultCode(int resultCode) {
        if (callback != null) {
            callback.onResultCode(resultCode);
        }
    }

    @Override
    public void dispatchResult(int resultCode, Intent data) {
        // The callback receives onResult and then onResultCode for the same code, because
        // dispatchResultCode is called afterwards.
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
        dispatchResultCode(resultCode);
    }

    @Override
    public boolean isLogin() {
        // TextUtils.isEmpty counts both a null and an empty token as logged out.
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken());
    }

    @Override
    public void startLocating() {
        // Only forwards to onBusinessActive(true), which is empty here, so locating does nothing
        // unless a subclass overrides it.
        onBusinessActive(true);
    }

    @Override
    public void setMapView(TextureMapView mapView) {
        this.mapView = mapView;
        // The map taken here is the one registerReceivers hands to the presenter, so this must be
        // called before the fragment is shown or the presenter receives null.
        map = mapView.getMap();
    }

    @Override
    public void setLocationEnabled(boolean enable) {
        this.locationEnabled = enable;
    }

    @Override
    public void setTrafficEnabled(boolean enable) {
        this.trafficEnabled = enable;
        // The flag is always stored, even without a MapView2 presenter, so registerReceivers can
        // apply it on the next show.
        if (_presenter != null && _presenter instanceof MapView2) {
            ((MapView2) _presenter).setTrafficEnabled(trafficEnabled);
        }
    }

    @Override
    public void onBusinessActive(boolean active) {
    }

    @Override
    public <T> T getRemoteInterface(Class<T> aClass, Bundle bundle) {
        return null;
    }

    /**
     * 移动地图到当前定位位置
     */
    protected void moveToCurrentLocation() {
        // With a known location the map moves immediately. Otherwise a one-shot listener waits for
        // the first fix and removes itself before moving, so later fixes do not pull the map
        // again.
        if (LocationManager.getInstance().getCurrentLocation() != null)
            MapHelper.moveToLocation(LocationManager.getInstance().getCurrentLocation().getLatitude(), LocationManager.getInstance().getCurrentLocation().getLongitude(), map);
        else {
            LocationManager.getInstance().addLocationChangedListener(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LocationManager.getInstance().removeLocationChangedListener(this);
                    MapHelper.moveToLocation(location.getLatitude(), location.getLongitude(), map);
                }
            });
        }
    }

    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter("MAP_TOP_VIEW_HEIGHT_CHANGE");
        // The receiver only hears broadcasts sent through LocalBroadcastManager with the action
        // MAP_TOP_VIEW_HEIGHT_CHANGE.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(heightChangeReceiver, intentFilter);

        // Stored state is pushed in a fixed order: map, then traffic and location flags, then
        // onPageLoad, so the presenter has its map and settings before it loads.
        if (_presenter != null && _presenter instanceof MapView2) {
            ((MapView2)_presenter).setMap(map);
            ((MapView2) _presenter).setTrafficEnabled(trafficEnabled);
            ((MapView2) _presenter).setLocationEnabled(locationEnabled);
            ((MapView2) _presenter).onPageLoad();

            // A result that arrived while the page was hidden is replayed. The callback supplies
            // the intent for the presenter's pending code, and onResultHandled is reported only if
            // an intent existed.
            int pendingCode = ((MapView2) _presenter).getPendingResultCode();
            Intent pendingIntent = null;
            if (callback != null) {
                pendingIntent = callback.getResultIntent(pendingCode);
            }
            if (pendingIntent != null) {
                ((MapView2) _presenter).handleResultIntent(pendingIntent);
                callback.onResultHandled(pendingCode);
            }
        }
    }

    /**
     * 设置地图随着{@param view}顶部移动
     */
    public void applyMapMarginFromView(final View view) {
        try {
            // Without a map view there is nothing to resize, so both restoring and attaching are
            // skipped.
            if (mapView == null) {
                return;
            }

            //恢复地图原始布局
            if (view == null) {
                // Passing null undoes an earlier call: it restores the cached width and height and
                // sets the top margin back to 0.
                ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                layoutParams.width = cachedWidth;
                layoutParams.height = cachedHeight;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                }
                mapView.setLayoutParams(layoutParams);
                return;
            }

            // Sizes are only known after layout, so the work waits for the view's next global
            // layout. The listener removes itself at the end and therefore runs once per call.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The current width and height setting are cached so that a later call with
                    // null can restore them. Only the width is pinned here; the height is left as it was.
                    cachedWidth = mapView.getWidth();
                    cachedHeight = mapView.getLayoutParams().height;

                    int viewHeight = view.getHeight();
                    ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                    // For example, a map 1080 pixels wide below a view that measures 200 pixels
                    // tall gets width 1080 and top margin 200.
                    layoutParams.width = cachedWidth;

                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = viewHeight;
                    }
                    mapView.setLayoutParams(layoutParams);
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while checking or attaching are only printed, and the map keeps
            // its current layout.
            e.printStackTrace();
        }
    }

    /**
     * 设置地图随着{@param view}顶部移动
     * 骑行业务自定义测量区域
     */
    public void applyMapMarginFromRidingLayout(final View view) {
        try {
            if (mapView == null) {
                return;
            }

            //恢复地图原始布局
            if (view == null) {
                // As in applyMapMarginFromView, a null view restores the cached size and a zero
                // top margin.
                ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                layoutParams.width = cachedWidth;
                layoutParams.height = cachedHeight;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                }
                mapView.setLayoutParams(layoutParams);
                return;
            }

            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cachedWidth = mapView.getWidth();
                    cachedHeight = mapView.getLayoutParams().height;

                    // Looks two levels down through the first child of each level for a row whose
                    // direct child is tagged "bike_riding_llt". The view and those first children
                    // must be ViewGroups for the casts to work.
                    ViewGroup root = (ViewGroup) view;
                    ViewGroup firstChild = null;
                    if (root != null) {
                        firstChild = (ViewGroup) root.getChildAt(0);
                    }
                    ViewGroup rowContainer = null;
                    if (firstChild != null) {
                        rowContainer = (ViewGroup) firstChild.getChildAt(0);
                    }
                    LinearLayout bike_riding_llt = null;
                    if (rowContainer != null) {
                        int childCount = rowContainer.getChildCount();
                        for (int i = 0;i<childCount;i++){
                            View child = rowContainer.getChildAt(i);
                            String tag = (String) child.getTag();
                            if(!TextUtils.isEmpty(tag)){
                                if(tag.equals("bike_riding_llt")){
                                    bike_riding_llt = (LinearLayout) child;
                                    break;
                                }
                            }
                        }
                    }
                    int bikeRideLltHeight = 0;
                    // The margin is the tagged row's height if it is found, otherwise the whole
                    // view's height. For example, a 600-pixel panel with a 180-pixel tagged row
                    // gives a top margin of 180.
                    if(bike_riding_llt==null){
                        bikeRideLltHeight =   view.getHeight();
                    }else {
                        bikeRideLltHeight =   bike_riding_llt.getHeight();
                    }
                    ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                    layoutParams.width = cachedWidth;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = bikeRideLltHeight;
                    }
                    mapView.setLayoutParams(layoutParams);
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the four screen corners of the map view, shifted up by visibleHeight, to coordinates.
     * It then zooms the map to the bounds they span, with fixed arguments passed to
     * MapHelper.zoomToBounds.
     */
    private void moveMapToVisibleArea(final int visibleHeight) {
        // Posting delays the projection until the view's queued work has run, so
        // getLocationOnScreen and the view's size reflect its current layout.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mapView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                LatLng leftTop = map.getProjection().fromScreenLocation(new Point(x, y - visibleHeight));
                LatLng rightTop = map.getProjection().fromScreenLocation(new Point(x + mapView.getWidth(), y - visibleHeight));
                LatLng leftBottom = map.getProjection().fromScreenLocation(new Point(x, y + mapView.getHeight() - visibleHeight));
                LatLng rightBottom = map.getProjection().fromScreenLocation(new Point(x + mapView.getWidth(), y + mapView.getHeight() - visibleHeight));
                // Checked after the projections and before building the bounds, so no zoom is
                // issued once the fragment has left its activity.
                if (getActivity() == null) {
                    return;
                }
                LatLngBounds bounds = LatLngBounds.builder()
                        .include(leftTop)
                        .include(rightTop)
                        .include(leftBottom)
                        .include(rightBottom)
                        .build();
                MapHelper.zoomToBounds(map, bounds, 120, 120, 90, 300);
            }
        });
    }

    public void unregisterReceivers() {
        // The map is cleared before the presenter is told onPageHide, so markers do not carry over
        // to the next show.
        clearMap();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(heightChangeReceiver);
        if (_presenter != null && _presenter instanceof MapView2) {
            ((MapView2) _presenter).onPageHide();
        }
    }

    @Override
    public void clearMap() {
        if (map != null) {
            // Removes everything drawn on the AMap, and then the presenter clears its own map
            // state.
            map.clear();
        }
        if (_presenter != null && _presenter instanceof MapView2) {
            ((MapView2) _presenter).clearMap();
        }
    }

    @Override
    public void onPageLoad() {
    }

    @Override
    public Bundle call(String action, Bundle bundle, IRemoteTransactor.IResponse iResponse) {
        // Base answers no remote calls and offers no remote interfaces. Both return null unless a
        // subclass overrides them.
        return null;
    }
}
