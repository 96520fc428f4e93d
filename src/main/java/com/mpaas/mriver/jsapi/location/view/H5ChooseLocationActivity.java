/*
 * Shows a map centred on a one-shot location fix and lists nearby points of interest so the user
 * can pick one, then reports the pick, or a failure, to ChooseLocationProcessor under the
 * serviceId from the launching intent. onCreate checks permission and starts locating; the fix
 * sets the centre in the shared PoiSearchParam, builds the map and runs the first search. Searches
 * use Baidu PoiSearch when LocationUtil.supportBaiduMap() is true, otherwise an AMap search in
 * PoiSearchAsyncTask; both append one page to searchParam.pois and advance pageNum. Panning the
 * map, submitting a keyword or scrolling to the footer resets or extends that same paged list.
 */
package com.mpaas.mriver.jsapi.location.view;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapView;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVCameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.basic.AUEditText;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.location.ChooseLocationProcessor;
import com.mpaas.mriver.jsapi.location.ChooseLocationResponseModel;
import com.mpaas.mriver.jsapi.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose location
 */
public class H5ChooseLocationActivity extends BaseFragmentActivity implements RVAMap.OnCameraChangeListener {

    private static final String TAG = "H5ChooseLocation";

    /**
     * Request code sent with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQ_CODE_LOCATE = 0;

    /**
     * Current AMap search task; it is cancelled before a new centre or keyword starts another, so
     * its result is not appended to the reset list.
     */
    private PoiSearchAsyncTask searchTask;

    /**
     * Latest Baidu search; each new search destroys the previous one, and results arriving for any
     * other instance are ignored.
     */
    private PoiSearch baiduSearch;

    /**
     * Held only so onDestroy can stop and release it.
     */
    private AMapLocationClient locationClient;

    /**
     * Identifies the caller; every response model is built with it, and onCreate finishes at once
     * when it is missing.
     */
    private String serviceId;

    private AUEditText searchInput;

    private View searchBar;

    private BaseMapView mapView;
    private ListView poiList;

    private View footerView;

    /**
     * Marks the chosen point; it follows the camera centre after each pan and jumps to a tapped
     * list row.
     */
    private RVMarker marker;

    /**
     * Number of upcoming onCameraChangeFinish calls to ignore, kept as a negative count: a row tap
     * under all-search sets it to -1 before moving the camera, the resulting finish call raises it
     * back to 0 and returns, so the list is not wiped by a new search around the tapped point.
     */
    private int pendingCameraSkips = 0;

    /**
     * Search text submitted by the user, empty until then; volatile because the AMap task reads it
     * on a background thread.
     */
    private volatile String keyword;
    /**
     * Baidu-only fallback, searched whenever keyword is empty, since the Baidu nearby search is
     * always given a keyword.
     */
    private String defaultKeyword;

    /**
     * Single paging state shared by both providers, the adapter and the select button; reset()
     * clears it whenever the centre or keyword changes.
     */
    private PoiSearchParam searchParam = new PoiSearchParam();

    private boolean searchEnabled = false;

    /**
     * Rows come straight from searchParam.pois; the footer added to poiList sits after them, at
     * index pois.size().
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return searchParam.pois.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflate and cache the two text views only for a fresh row; recycled rows reuse the
            // holder kept in their tag.
            if (view == null) {
                view = LayoutInflater.from(H5ChooseLocationActivity.this).inflate(R.layout.mr_item_poi, null);
                TextView title = view.findViewById(R.id.title);
                TextView snippet = view.findViewById(R.id.snippet);
                ViewHolder holder = new ViewHolder();
                holder.title = title;
                holder.snippet = snippet;
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            LocalPoi poi = searchParam.pois.get(position);
            holder.title.setText(poi.getTitle());
            holder.snippet.setText(poi.getSnippet());

            // Rebinding the selected row re-checks it, so the single-choice highlight survives
            // recycling and resets that put selectedIndex back to 0.
            if (position == searchParam.selectedIndex) {
                poiList.setItemChecked(position, true);
            }

            return view;
        }
    };

    private static class ViewHolder {
        TextView title;
        TextView snippet;
    }

    @Override
    public void onCameraChange(RVCameraPosition rvCameraPosition) {

    }

    /**
     * Each finished pan moves the marker to the new centre and restarts the search from page 1
     * around it, unless a skip is pending.
     */
    @Override
    public void onCameraChangeFinish(RVCameraPosition rvCameraPosition) {
        if (pendingCameraSkips < 0) {
            pendingCameraSkips++;
            return;
        }
        RVLogger.e(TAG, "onCameraChangeFinish " + rvCameraPosition.target);
        marker.setPosition(rvCameraPosition.target);

        searchParam.longitude = rvCameraPosition.target.getLongitude();
        searchParam.latitude = rvCameraPosition.target.getLatitude();
        searchParam.reset();
        adapter.notifyDataSetChanged();

        // Baidu replaces its own in-flight search inside baiduPoiSearch; the AMap path must cancel
        // the running task itself before starting a new one.
        if (LocationUtil.supportBaiduMap()) {
            baiduPoiSearch();
        } else {
            cancelSearchTask();
            searchTask = new PoiSearchAsyncTask(H5ChooseLocationActivity.this);
            searchTask.execute();
        }

        // The footer may have been removed after the last page of an earlier search; adding it
        // back re-enables scroll paging.
        if (poiList.getFooterViewsCount() == 0) {
            poiList.addFooterView(footerView, null, false);
        }
    }


    /**
     * Config flag, "yes" in any letter case; when on, keyword searches are not bounded to the
     * centre and tapping a row recentres the map.
     */
    private static boolean isAllSearchEnabled() {
        String isAllSearchEnable = RVProxy.get(RVConfigService.class)
                .getConfig("miniapp_location_enable_all_search", "");
        return "yes".equalsIgnoreCase(isAllSearchEnable);
    }

    /**
     * Requests page searchParam.pageNum of Baidu nearby results, nearest first, 10 per page; the
     * listener appends them and clears loading on the UI thread.
     */
    public void baiduPoiSearch() {
        searchParam.loading = true;
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        String poiClass = TextUtils.isEmpty(keyword) ? defaultKeyword : keyword;
        option.keyword(poiClass);
        option.location(new LatLng(searchParam.latitude, searchParam.longitude));
        // pageNum counts from 1, so the first request passes page 0 to Baidu.
        option.pageNum(searchParam.pageNum - 1);
        option.sortType(PoiSortType.distance_from_near_to_far);
        option.pageCapacity(10);
        // Browsing without a keyword, and keyword searches unless all-search is on, are limited to
        // a 200 metre radius around the centre.
        if (TextUtils.isEmpty(keyword) || !isAllSearchEnabled()) {
            option.radius(200);
        }
        // Only one Baidu search lives at a time, so a new centre or keyword supersedes any search
        // still running.
        if (baiduSearch != null) {
            baiduSearch.destroy();
        }
        final PoiSearch search = PoiSearch.newInstance();
        baiduSearch = search;
        search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                Log.i("kf-wzh", "onGetPoiResult");
                if (poiResult == null) {
                    Toast.makeText(H5ChooseLocationActivity.this, "poi is null", Toast.LENGTH_LONG).show();
                    return;
                }
                // Drops results for a closing screen or for a search already replaced by a newer
                // one.
                if (isFinishing() || H5ChooseLocationActivity.this == null || search != baiduSearch) {
                    return;
                }
                H5ChooseLocationActivity.this.searchParam.pageCount = poiResult.getTotalPageNum();
                H5ChooseLocationActivity.this.searchParam.pois.addAll(PoiConvertUtil.bdListConvertToLocal(poiResult.getAllPoi()));
                H5ChooseLocationActivity.this.searchParam.pageNum++;
                // Example: with 3 pages in total, the third result raises pageNum to 4, which is
                // over 3, so the footer is removed and scroll paging stops.
                if (H5ChooseLocationActivity.this.searchParam.pageNum > H5ChooseLocationActivity.this.searchParam.pageCount) {
                    H5ChooseLocationActivity.this.poiList.removeFooterView(H5ChooseLocationActivity.this.footerView);
                }
                // Until loading turns false here, the scroll listener will not request another
                // page.
                H5ChooseLocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        H5ChooseLocationActivity.this.adapter.notifyDataSetChanged();
                        H5ChooseLocationActivity.this.searchParam.loading = false;
                    }
                });
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                Log.i("kf-wzh", "onGetPoiDetailResult");
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailResult) {
                Log.i("kf-wzh", "onGetPoiDetailResult");
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
                Log.i("kf-wzh", "onGetPoiIndoorResult");
            }
        });
        search.searchNearby(option);
    }

    /**
     * Finishes without answering when the intent or serviceId is missing; otherwise wires the
     * list, creates the map view without attaching it, and either starts locating or asks for
     * permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_activity_chooselocation);
        Intent intent = getIntent();
        if (intent == null) {
            RVLogger.d(TAG, "intent is null, will finish this activity.");
            finish();
            return;
        }
        serviceId = intent.getStringExtra("serviceId");
        if (TextUtils.isEmpty(serviceId)) {
            RVLogger.d(TAG, "service id is null, will finish this activity.");
            finish();
            return;
        }
        // The footer is added as not selectable and marks the end of the loaded rows.
        footerView = LayoutInflater.from(this).inflate(R.layout.mr_item_footer, null);
        poiList = findViewById(R.id.pois);
        poiList.setAdapter(adapter);
        poiList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap records the selection that the title bar button returns; under all-search
                // it also moves the camera to the row at zoom 17.
                poiList.setItemChecked(position, true);
                searchParam.selectedIndex = position;
                LocalPoi poi = searchParam.pois.get(position);
                if (poi != null) {
                    if (isAllSearchEnabled()) {
                        RVAMap rvMap = mapView.getMap();
                        pendingCameraSkips = -1;
                        rvMap.moveCamera(RVCameraUpdateFactory.newCameraPosition(new
                                RVCameraPosition(new RVLatLng(rvMap, poi.getLatitude(), poi.getLongitude()),
                                17f, 0f, 0f)));
                    }
                    marker.setPosition(new RVLatLng(mapView.getMap(), poi.getLatitude(), poi.getLongitude()));
                }
            }
        });
        poiList.addFooterView(footerView, null, false);
        poiList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Ignore scrolls while a page is in flight, including before the first search,
                // since loading starts true.
                if (searchParam.loading) {
                    return;
                }
                // The last visible position equals pois.size() only while the footer is on screen;
                // once the footer is removed this never holds.
                if (view.getLastVisiblePosition() == searchParam.pois.size()) {
                    if (LocationUtil.supportBaiduMap()) {
                        baiduPoiSearch();
                        return;
                    }
                    // A running AMap task is left to finish rather than replaced.
                    if (searchTask == null || searchTask.getStatus() == AsyncTask.Status.FINISHED) {
                        H5ChooseLocationActivity activity = H5ChooseLocationActivity.this;
                        searchTask = activity.new PoiSearchAsyncTask(activity);
                        searchTask.execute();
                    }
                }
            }
        });

        // Texture-based map view when LocationUtil.supportAndroidMap() is true; either kind is
        // attached to the layout only in initMap, after a fix.
        if (LocationUtil.supportAndroidMap()) {
            mapView = new RVTextureMapView(this);
        } else {
            mapView = new RVMapView(this);
        }
        mapView.onCreate(savedInstanceState);

        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // The fallback keyword is set only for Baidu; the AMap query uses an empty keyword
        // instead.
        if (LocationUtil.supportBaiduMap()) {
            defaultKeyword = configService.getConfig("miniapp_search_keyword_normal", "");
            if (TextUtils.isEmpty(defaultKeyword)) {
                // Built-in fallback used when config gives no value; it is passed to Baidu as it
                // stands, $ separators included.
                defaultKeyword = "生活服务$交通设施$购物$美食$休闲娱乐$旅游景点";
            }
        }

        // 初始化地图选点的数据
        if (hasLocationPermission(this)) {
            startLocating();
        } else {
            requestLocationPermission(this);
        }

        AUTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setRightButtonText("选择");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the row at selectedIndex, which stays 0 unless a row was tapped, so an
                // untouched list returns its first result; an empty list gives success false.
                LocalPoi poi = null;
                if (searchParam.pois.isEmpty()) {
                    poi = null;
                } else {
                    poi = searchParam.pois.get(searchParam.selectedIndex);
                }

                ChooseLocationResponseModel responseModel = new ChooseLocationResponseModel(serviceId);
                if (poi != null) {
                    responseModel.success = true;
                    responseModel.address = poi.getSnippet();
                    responseModel.longitude = poi.getLongitude();
                    responseModel.latitude = poi.getLatitude();
                    responseModel.poiId = poi.getPoiId();
                    responseModel.name = poi.getTitle();
                    //detail info
                    responseModel.adName = poi.getAdName();
                    responseModel.provinceName = poi.getProvinceName();
                    responseModel.cityName = poi.getCityName();
                } else {
                    responseModel.success = false;
                }
                // The caller is answered before the screen closes.
                ChooseLocationProcessor.getInstance().handleResponse(responseModel);
                finish();
            }
        });
        searchBar = findViewById(R.id.search_bar);
        initSearchInput();
        String search = configService.getConfig("miniapp_location_enable_search", "");
        // The bar is shown if either search flag is on; initSearchInput has already run either
        // way, so the field is set up and the keyboard requested even when the bar is hidden.
        if ("yes".equalsIgnoreCase(search) || isAllSearchEnabled()) {
            searchBar.setVisibility(View.VISIBLE);
            searchEnabled = true;
        } else {
            searchBar.setVisibility(View.GONE);
            searchEnabled = false;
        }
    }

    /**
     * Starts one AMap location request with caching allowed; the fix becomes the search centre,
     * then initMap and the first page search run on the main thread. Any exception while creating
     * the client is rethrown unchecked through sneakyThrow.
     */
    private void startLocating() {
        // 获取初始化的经纬度
        AMapLocationClient client = null;
        try {
            client = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            option.setLocationCacheEnable(true);
            client.setLocationOption(option);
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(final AMapLocation aMapLocation) {
                    // Without a fix the screen has no centre, so the caller gets a failure and the
                    // screen closes, as when permission is refused.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        RVLogger.e(TAG, "locate failed");
                        ChooseLocationResponseModel responseModel = new ChooseLocationResponseModel(serviceId);
                        responseModel.success = false;
                        ChooseLocationProcessor.getInstance().handleResponse(responseModel);
                        finish();
                        return;
                    }
                    // The centre is stored before initMap, which reads it for the camera and the
                    // marker.
                    searchParam.longitude = aMapLocation.getLongitude();
                    searchParam.latitude = aMapLocation.getLatitude();
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            initMap();
                            if (LocationUtil.supportBaiduMap()) {
                                baiduPoiSearch();
                            } else {
                                searchTask = new PoiSearchAsyncTask(H5ChooseLocationActivity.this);
                                searchTask.execute();
                            }
                        }
                    });
                }
            });
            client.startLocation();
            locationClient = client;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The keyboard's search action calls submitSearch and then hides the keyboard; other actions
     * are not consumed.
     */
    private void initSearchInput() {
        searchInput = findViewById(R.id.search_input_box);
        searchInput.setHint(getString(R.string.mr_poiselect_search_hint_2));
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        submitSearch();
                        hideKeyboard(H5ChooseLocationActivity.this, searchInput);

                        return true;
                    default:
                        return false;
                }
            }
        });
        // Focuses the field and asks for the soft keyboard as soon as the screen opens.
        showKeyboard(this, searchInput);
    }

    private static void hideKeyboard(Context context, View view) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    private static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Starts a fresh keyword search from page 1 at the current centre; blank input, or text equal
     * to the current keyword, is ignored, so repeated submits do not reload.
     */
    protected final void submitSearch() {
        String text = searchInput.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            return;
        }
        if (text.equals(keyword)) {
            return;
        }
        keyword = text;
        searchParam.reset();
        adapter.notifyDataSetChanged();

        if (LocationUtil.supportBaiduMap()) {
            baiduPoiSearch();
        } else {
            cancelSearchTask();
            searchTask = new PoiSearchAsyncTask(H5ChooseLocationActivity.this);
            searchTask.execute();
        }

        if (poiList.getFooterViewsCount() == 0) {
            poiList.addFooterView(footerView, null, false);
        }
    }

    /**
     * Attaches the map at full size, hides the accuracy circle around the location dot, centres
     * the camera at zoom 17 on searchParam, registers this activity for camera callbacks and adds
     * the marker; any failure is only logged.
     */
    private void initMap() {
        try {
            FrameLayout mapContainer = findViewById(R.id.map_container);
            mapContainer.addView(mapView, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            RVMyLocationStyle myLocationStyle = new RVMyLocationStyle(mapView);//初始化定位蓝点样式类
            myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);
            myLocationStyle.strokeColor(android.graphics.Color.TRANSPARENT);

            RVAMap rvMap = mapView.getMap();
            rvMap.setMyLocationStyle(myLocationStyle);
            rvMap.setMyLocationEnabled(true);
            rvMap.getUiSettings().setZoomControlsEnabled(false);

            double latitude = searchParam.latitude;
            double longitude = searchParam.longitude;
            rvMap.moveCamera(RVCameraUpdateFactory.newCameraPosition(new
                    RVCameraPosition(new RVLatLng(rvMap, latitude, longitude), 17f, 0f, 0f)));
            rvMap.setOnCameraChangeListener(this);

            marker = rvMap.addMarker(new RVMarkerOptions(rvMap)
                    .position(new RVLatLng(rvMap, latitude, longitude))
                    .icon(RVBitmapDescriptorFactory.fromResource(rvMap, R.drawable.mriver_map_marker)));
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "open H5MapActivity fail", throwable);
        }
    }

    /**
     * Both coarse and fine location must be granted.
     */
    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                REQ_CODE_LOCATE);
    }

    /**
     * Rechecks the permission rather than reading grantResults; on refusal the caller gets a
     * failure, a toast explains why, and the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE_LOCATE: {
                if (hasLocationPermission(this)) {
                    startLocating();
                } else {
                    ChooseLocationResponseModel responseModel = new ChooseLocationResponseModel(serviceId);
                    responseModel.success = false;
                    ChooseLocationProcessor.getInstance().handleResponse(responseModel);
                    Toast.makeText(this, R.string.mr_location_perm_required, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    /**
     * Leaving with back also answers the caller, with success false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ChooseLocationResponseModel responseModel = new ChooseLocationResponseModel(serviceId);
        responseModel.success = false;
        ChooseLocationProcessor.getInstance().handleResponse(responseModel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Releases each resource that may exist: the AMap task, the Baidu search, the location client
     * and the map view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSearchTask();
        if (baiduSearch != null) {
            baiduSearch.destroy();
            baiduSearch = null;
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Cancels with interruption and clears the field, so the scroll listener sees no running task.
     */
    private void cancelSearchTask() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the original throwable
        // propagates unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Paging and selection state for the current centre and keyword.
     */
    private static class PoiSearchParam {
        private double longitude;
        private double latitude;

        private int selectedIndex = 0;
        /**
         * Starts true so no page is fetched before the location fix triggers the first search.
         */
        private boolean loading = true;
        /**
         * Page to request next, counting from 1; pageCount is the total reported by the last
         * result, 0 before any.
         */
        private int pageNum = 1;
        private int pageCount = 0;

        private List<LocalPoi> pois = new ArrayList<LocalPoi>();

        /**
         * Returns to page 1 with no rows and the first row selected; the centre is kept.
         */
        private void reset() {
            selectedIndex = 0;
            loading = true;
            pageNum = 1;
            pageCount = 0;
            pois.clear();
        }
    }

    /**
     * Runs one AMap POI search off the main thread and appends the resulting page on the main
     * thread; only the non-Baidu path uses it.
     */
    private class PoiSearchAsyncTask extends AsyncTask {

        private Context context;

        PoiSearchAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return searchPoi();
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResult((com.amap.api.services.poisearch.PoiResult) o);
        }


        /**
         * Builds a query for 10 results on page pageNum with the current keyword, or an empty one;
         * browsing, and keyword searches unless all-search is on, are bounded to a 2000 radius
         * around the centre. An AMapException gives null.
         */
        private com.amap.api.services.poisearch.PoiResult searchPoi() {
            try {
                if (isCancelled()) {
                    return null;
                }
                PoiSearchParam param = searchParam;
                param.loading = true;
                com.amap.api.services.poisearch.PoiSearch.Query query = new com.amap.api.services.poisearch.PoiSearch.Query(
                        TextUtils.isEmpty(keyword) ? "" : keyword, "", "");
                query.setPageNum(param.pageNum);
                query.setPageSize(10);

                com.amap.api.services.poisearch.PoiSearch poiSearch = new com.amap.api.services.poisearch.PoiSearch(context, query);
                double latitude = param.latitude;
                double longitude = param.longitude;
                // The context is needed only to build the search, so the task stops holding the
                // activity afterwards.
                context = null;
                if (TextUtils.isEmpty(keyword) || !isAllSearchEnabled()){
                    LatLonPoint center = new LatLonPoint(latitude, longitude);
                    poiSearch.setBound(new com.amap.api.services.poisearch.PoiSearch.SearchBound(center, 2000));
                }

                try {
                    return poiSearch.searchPOI();
                } catch (AMapException ex) {
                    //Ignore this exception
                    RVLogger.w(TAG, "searchPOI exception", ex);
                    return null;
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        /**
         * Runs on the main thread; a null result shows a toast and returns without changing
         * loading or the list.
         */
        private void handleResult(com.amap.api.services.poisearch.PoiResult result) {
            super.onPostExecute(result);
            if (result == null) {
                Toast.makeText(H5ChooseLocationActivity.this, "poi is null", Toast.LENGTH_LONG).show();
                return;
            }
            if (isCancelled()) {
                return;
            }
            searchParam.pageCount = result.getPageCount();
            searchParam.pois.addAll(PoiConvertUtil.gdListConvertToLocal(result.getPois()));
            searchParam.pageNum++;
            // Same end-of-pages rule as the Baidu path: the footer is removed once pageNum passes
            // pageCount.
            if (searchParam.pageNum > searchParam.pageCount) {
                poiList.removeFooterView(footerView);
            }
            adapter.notifyDataSetChanged();
            searchParam.loading = false;
        }
    }
}
