/*
 * Keeps one shared location state for the app on top of the AMap location SDK: a singleton owns a
 * continuous client shared by named business scenes, while one-shot requests and the app-start
 * request each build a short-lived client of their own. Each successful fix from these clients
 * goes through onLocationUpdated, which may correct it, stores it as lastLocation, caches it in
 * SharedPreferences when it carries a city, and forwards it to the feature source and the
 * data-source manager; the getters read lastLocation first and the cache second. A 120 s staleness
 * timer on the handler starts a one-shot request when no fix has arrived, and it is re-armed after
 * each successful continuous fix and each one-shot result. Most work does nothing until appContext
 * is set by startLocation (through prepareLocationClient) or by initAppLocation, and that includes
 * the delayed reporting jobs the constructor schedules. Tasks passed to submitTask wait until the
 * continuous client delivers its first success.
 */
package com.cytavel.mapbundle;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.PermissionChecker;
import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.bundlelibrary.business.config.resource.AppIconProvider;
import com.cytavel.bundlelibrary.notification.NotificationChannelHelper;
import com.cytavel.deviceinfo.PrivacyHelper;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.map.location.HLLocation;
import com.cytavel.map.location.correction.HLMLCPositionUpdate;
import com.cytavel.map.location.correction.model.Location;
import com.cytavel.mapbundle.base.HLLocationClient;
import com.cytavel.mapbundle.base.MapFactory;
import com.cytavel.mapbundle.datasource.HLLocationDataSource;
import com.cytavel.mapbundle.datasource.LocationDataSourceManager;
import com.cytavel.mapbundle.sensor.DeviceSensorManager;
import com.cytavel.mapbundle.sensor.LocationFeatureSource;
import com.cytavel.mapbundle.ubt.LocationConsumeRecorder;
import com.cytavel.mapbundle.ubt.LocationConsumeType;
import com.cytavel.mapbundle.ubt.LocationManagerType;
import com.cytavel.mapbundle.ubt.LocationUbt;
import com.cytavel.mapbundle.util.FeatureFlags;
import com.cytavel.mapbundle.util.GnssInfo;
import com.cytavel.mapbundle.util.PageNameUtils;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.observer.model.AppState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Acts as the listener of the shared continuous client, so that client's callbacks arrive in
 * onLocationChanged; one-shot and app-start clients use their own anonymous listeners and call
 * back into onLocationUpdated instead.
 */
public class LocationManager implements AMapLocationListener {
    private static final String LOG_TAG = "LocationManager";

    /**
     * Map-layer listeners receive only successful continuous fixes. A copy-on-write list lets
     * listeners add or remove themselves during delivery without a
     * ConcurrentModificationException.
     */
    private List<LocationSource.OnLocationChangedListener> sourceListeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners that carry an option with a key and an interval; onLocationChanged throttles each
     * one by its key through lastSuccessTimes.
     */
    private List<OptionLocationListener> optionListeners = new CopyOnWriteArrayList<>();
    /**
     * Notified once, by the 5 s job the constructor schedules, with the result of
     * notifyBackgroundListeners.
     */
    private List<BackgroundListener> backgroundListeners = new CopyOnWriteArrayList<>();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    /**
     * Read only when an option is built: once in initClientOption for the shared client and again
     * for each one-shot client. Changing it after the shared option exists does not alter that
     * option.
     */
    private boolean mockEnable = true;//用户不设置则使用sdk内部默认值（true）
    /**
     * Wall-clock start of the first collection window; together with collecting and
     * collectReported it lets reportCollectResult send exactly one timing log per process.
     */
    private long collectStartTime = 0;
    private boolean collecting = false;
    private boolean collectReported = false;
    /**
     * Active scene ids of the continuous client. A scene is added by startLocation and removed by
     * stopLocation, and the client is stopped only when the set becomes empty or "BackgroundScene"
     * is stopped.
     */
    private Set<String> businessScenes = new CopyOnWriteArraySet<>();
    /**
     * Caps the re-runs of initAppLocation that startAppLocation makes after a null or failed
     * result at three. It is never reset here, so the cap covers the whole process.
     */
    private int retryCount = 0;
    /**
     * Stays true until the continuous client reports its first success. That moment starts the
     * drain of the submitTask queue, and before it refreshCurrentLocation arms a timer instead of
     * making a fallback request.
     */
    private boolean firstLocationPending = true;
    /**
     * Cached pool that runs both the queue-draining loop and every task it takes from the queue.
     */
    private ThreadPoolExecutor taskExecutor;
    /**
     * Reset to false by each startLocation and set true after the first callback that is not error
     * code 12, so AlgorithmLogger receives one start-to-fix report per start.
     */
    private boolean gnssCallbackRegistered = false;
    /**
     * Starts true and is set false by the first getOnceLocationForScene call. From then on
     * refreshCurrentLocation no longer sends its own fallback request and only arms the staleness
     * timer.
     */
    private transient boolean onceMode = true;
    /**
     * Initialised to the construction time, so isLocationStale stays false for the first 120 s
     * even though no fix exists yet.
     */
    private long lastLocationTime = System.currentTimeMillis();
    private HLLocationListener defaultListener;// 持续定位 回调
    /**
     * Upper bound on the result events reportLocationUbt sends. It stays 0, which blocks all of
     * them, until the experiment supplies a "counts" value.
     */
    private static int counts;
    private int ubtReportCount = 0;
    private long lastUbtReportTime = 0;
    /**
     * Starts as the current wall-clock time and is replaced by the experiment's "timesDistance" in
     * seconds times 1000; for example "30" becomes 30000 ms.
     */
    private static long experimentTimesDistance = System.currentTimeMillis();
    /**
     * Set by initAppLocation and read only by the launch report.
     */
    private static boolean backgroundPermissionGranted = false;
    private long lastCallbackTime = 0;
    private long lastRequestTime = 0;
    private static boolean experimentOpen;
    /**
     * Becomes true after the first successful fix whose accuracy is neither 0 nor 100;
     * shouldNotifyBackground reads it.
     */
    private static boolean hasValidLocation = false;
    /**
     * Static sensor-backed source that receives every dispatched fix; it is attached to appContext
     * in loadLocationExperiment.
     */
    private static LocationFeatureSource featureSource = new DeviceSensorManager();
    /**
     * 120000 ms serves both as the staleness threshold in isLocationStale and as the delay of
     * MSG_LOCATION_TIMER.
     */
    private static int locationTimeoutMillis = 120 * 1000;
    /**
     * Created lazily by the first addErrorListener, so notifyLocationError has to handle null.
     */
    private List<OnLocationErrorListener> errorListeners;
    /**
     * Preferences file "sp_last_location_city" that saveLocationCache writes and the getters fall
     * back to; it is opened by initLocationPrefs or prepareLocationClient.
     */
    private SharedPreferences locationPrefs;
    private LocationStateCallback locationCallback;
    /**
     * Per-option-key wall-clock time of the last successful delivery to an option listener; an
     * absent key counts as 0, so the first fix always passes.
     */
    private Map<String, Long> lastSuccessTimes = new HashMap<>();
    /**
     * Message code of the staleness timer that scheduleLocationTimeout posts.
     */
    private static final int MSG_LOCATION_TIMER = 1000;
    /**
     * Message code that cancels a pending staleness timer.
     */
    private static final int MSG_REMOVE_TIMER = 2000;
    /**
     * Evaluates to 10247 and is passed as the notification id when background location is enabled.
     */
    private static final int BACKGROUND_NOTIFICATION_ID = 1024 * 10 + 7;
    /**
     * Maps a random per-request key to the elapsedRealtime at which that one-shot or app-start
     * request began, so its callback can compute the time to the fix.
     */
    private ConcurrentHashMap<Integer, Long> startTimes = new ConcurrentHashMap<>();
    /**
     * Stays -1 until hasCoarseLocationPermission sees a grant, then holds PERMISSION_GRANTED (0);
     * a later denial does not reset it.
     */
    private int locationPermission = -1;//定位权限开启关闭
    private long lastStartTime;
    /**
     * Newest accepted fix. When correction is on it is a corrected copy of the SDK object,
     * otherwise the SDK object itself.
     */
    private AMapLocation lastLocation;
    /**
     * Filled only by getOnceLocationWithAddress; the deprecated regeo getters read it.
     */
    private RegeocodeResult lastRegeocodeResult;
    /**
     * Reset in the constructor; the launch report uses it as the baseline for the time to the
     * first fix.
     */
    private static long initTime = System.currentTimeMillis();
    /**
     * Wall-clock time of the first fix that onLocationUpdated accepted; it stays 0 while no valid
     * fix has been seen.
     */
    private static long firstValidLocationTime = 0l;
    /**
     * Holds the newest SDK error or local negative code (-1, -2, -3, -4, -999); the launch report
     * includes it.
     */
    private int lastErrorCode = 0;

    private static long firstOnceLocationTime = 0;
    private static long firstStartLocationTime = 0;
    private static long firstAppLocationTime = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * the constructor's delayed jobs and the staleness timer run on that thread.
     */
    private final Handler messageHandler = new MessageHandler();
    /**
     * Unbounded queue for submitTask; it is replaced by a SynchronousQueue if the drain loop hits
     * an unexpected error.
     */
    private BlockingQueue<Runnable> taskQueue;
    /**
     * Static application context. registerProviderReceiver and initAppLocation set it, and most
     * methods return early while it is null.
     */
    private static Context appContext;
    /**
     * Registered when the shared client is first created and unregistered when stopping destroys
     * that client.
     */
    private ProviderChangeReceiver providerReceiver = new ProviderChangeReceiver();

    /**
     * While true, onLocationUpdated buffers raw successful fixes into locationRecords; the 5 s
     * constructor job sets it false for good.
     */
    private boolean recordingEnabled = true;

    /**
     * Restarts the shared client whenever a provider-change broadcast arrives and at least one of
     * the GPS or network providers is enabled; it does nothing if the client has been destroyed.
     */
    class ProviderChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isLocationProviderEnabled(context)) {
                if (locationClient != null) {
                    Logger2.info(LOG_TAG, "LocationClient startLocation");
                    locationClient.startLocation();
                }
            }
        }
    }

    /**
     * Returns 0 until onLocationUpdated accepts a fix.
     */
    public static long getFirstLocationTime() {
        return firstValidLocationTime;
    }

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and the JVM's class
     * initialisation makes that construction happen once.
     */
    private static class InstanceHolder {
        private static final LocationManager INSTANCE = new LocationManager();
    }

    /**
     * The synchronized modifier adds nothing to the holder idiom's guarantee but makes every call
     * take the class lock.
     */
    public static synchronized LocationManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns a list holding at most the current connection info, empty when there is none, and
     * null when the Wi-Fi service is unavailable.
     */
    @Nullable
    private List<WifiInfo> getWifiInfoList(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (mWifiManager == null) {
            return null;
        }


        List<WifiInfo> wifiInfoList = new ArrayList<>();

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        if (wifiInfo != null) {
            wifiInfoList.add(wifiInfo);
        }

        return wifiInfoList;
    }

    private GnssInfo gnssStatusCollector = new GnssInfo();
    private Object gnssStatusCallback;

    /**
     * Registers one GnssStatus callback per process that feeds satellite status into
     * gnssStatusCollector for the recommend report. It needs appContext and fine location
     * permission, and any exception is swallowed so startLocation keeps going.
     */
    private void registerGnssCallback() {
        try {
            Context context = appContext;
            if (context == null) {
                return;
            }
            android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                GnssStatus.Callback callback = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        gnssStatusCollector.updateFromStatus(status);
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onStopped() {
                    }

                    @Override
                    public void onFirstFix(int ttffMillis) {
                    }
                };

                // A callback that is already registered, or a missing fine permission, ends the
                // call here; the callback object built above is then discarded unregistered.
                if (gnssStatusCallback != null || ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                manager.registerGnssStatusCallback(callback);
                // Storing the callback is what keeps later startLocation calls from registering a
                // second one.
                gnssStatusCallback = callback;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Schedules four delayed jobs on messageHandler: privacy and experiment at 300 ms, background
     * listeners and the recommend report at 5 s, and the launch report at 10 s. Each job checks
     * appContext only when it runs, so it takes effect only if an entry point has set appContext
     * by then.
     */
    private LocationManager() {
        observeAppBackground();
        //异步更新定位隐私
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appContext != null) {
                    updatePrivacyConfig(appContext);
                }
                loadLocationExperiment();
            }
        }, 300);

        // Runs after 10 s so the launch event can include whatever fix, error code and
        // first-request times were gathered during startup.
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                logLaunchLocationUbt();
            }
        }, 10000);

        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (appContext != null) {
                    notifyBackgroundListeners(appContext);
                }
            }
        }, 5000);

        initTime = System.currentTimeMillis();
        // Must run before any callback, because onLocationChanged uses taskExecutor and taskQueue
        // on the first success.
        initTaskQueue();

        // The recommend report is sent only when the newest fix succeeded, but recording is
        // switched off and the buffer cleared in every case, so at most 5 s of raw fixes are ever
        // kept.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appContext != null) {
                    if (lastLocation != null && lastLocation.getErrorCode() == 0) {
                        logRecommendLocationUbt();
                    }
                }
                recordingEnabled = false;
                locationRecords.clear();
            }
        }, 5000);
    }

    /**
     * A timer message re-checks staleness when it is delivered, so a fix that arrived in the
     * meantime cancels the fallback request.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOCATION_TIMER) {
                if (appContext != null) {
                    if (isLocationStale()) {
                        requestOnceLocationFallback();
                    }
                }
            } else if (msg.what == MSG_REMOVE_TIMER) {
                this.removeMessages(MSG_LOCATION_TIMER);
            }
        }
    }

    /**
     * The pool is cast from newCachedThreadPool, so it creates threads as needed with no upper
     * bound.
     */
    private void initTaskQueue() {
        taskQueue = new LinkedBlockingQueue<>();
        taskExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    /**
     * Only queues the task; it runs after the continuous client's first success starts the drain
     * loop. After the loop has given up, the queue is a SynchronousQueue with no taker, so offer
     * returns false.
     */
    public boolean submitTask(@Nonnull Runnable task) {
        return taskQueue.offer(task);
    }

    /**
     * Observes the app's background LiveData forever. When the value turns false and the last fix
     * is older than 120 s, a one-shot request refreshes lastLocation.
     */
    private void observeAppBackground() {
        if (AppState.getInstance().backGroundState != null) {
            AppState.getInstance().backGroundState.observeForever(new Observer() {
                @Override
                public void onChanged(Object o) {
                    // The value is unboxed as a Boolean; the branch below acts only on false.
                    onBackgroundChanged((Boolean) o);
                }

                public void onBackgroundChanged(Boolean isBackGround) {
                    if (!isBackGround && isLocationStale()) {
                        Logger2.info(LOG_TAG, "---App enter  background getOnceLocation---");
                        getOnceLocation(appContext, new HLLocationListener(Type.ONCE, "HLLocation"));
                    }
                }
            });
        }
    }

    /**
     * Reads the cached A/B result and, when it matches the experiment id and has version args,
     * sets experimentOpen from "isOpen" == "1" and may set timesDistance and counts. A failure
     * sets experimentOpen false but keeps any timesDistance or counts already parsed. The feature
     * source is attached after that in every case where appContext is set.
     */
    public static synchronized void loadLocationExperiment() {
        if (appContext == null) {
            return;
        }
        try {
            AbTestResult abTestResult1 = AbTestManager.getInstance().getABTestCacheResult(appContext, "202204201513090995",
                    "202204201513095935", null, null);
            if (null != abTestResult1
                    && TextUtils.equals(abTestResult1.getExperimentId(), "202204201513090995")
                    && abTestResult1.getVersionArgs() != null) {
                experimentOpen = ((String) abTestResult1.getVersionArgs().get("isOpen")).equals("1");

                if (abTestResult1.getVersionArgs().get("timesDistance") != null) {
                    // For example, a "timesDistance" of "60" gives 60 × 1000L = 60000 ms, computed
                    // as a long.
                    experimentTimesDistance = Integer.parseInt((String) abTestResult1.getVersionArgs().get("timesDistance")) * 1000L;
                }

                if (abTestResult1.getVersionArgs().get("counts") != null) {
                    counts = Integer.parseInt((String) abTestResult1.getVersionArgs().get("counts"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            experimentOpen = false;

            Logger2.info(LOG_TAG, "initLocationTimes ception :" + e.getLocalizedMessage());
        }
        featureSource.attach(appContext);
    }

    /**
     * Besides registering, this sets the static appContext, which is why calling startLocation
     * makes the delayed jobs and timers active.
     */
    private void registerProviderReceiver(Context context) {
        appContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.location.LocationManager.PROVIDERS_CHANGED_ACTION);
        // A registration exception is only printed, so the client still starts but without
        // provider-change restarts.
        try {
            appContext.registerReceiver(providerReceiver, intentFilter);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The try/catch covers unregistering a receiver that was never registered or was already
     * removed, which throws IllegalArgumentException.
     */
    private void unregisterProviderReceiver() {
        try {

            if (appContext != null) {
                appContext.unregisterReceiver(providerReceiver);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, and false only when
     * both are off.
     */
    private boolean isLocationProviderEnabled(Context context) {
        android.location.LocationManager locationManager = (android.location.LocationManager) context
                .getApplicationContext().getSystemService(context.LOCATION_SERVICE);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        boolean enabled = network || gps;
        return enabled;
    }

    /**
     * 设置监听回调
     */
    public void setLocationCallback(LocationStateCallback loccallback) {
        // The stored callback is not read anywhere in this class.
        locationCallback = loccallback;
    }

    /**
     * 初始化定位缓存存储 SharedPreferences
     */
    public void initLocationPrefs(Context mContext) {
        // Opening the same file prepareLocationClient uses lets the city getters and
        // getCachedLocationInfo read the last cached values before any client exists.
        locationPrefs = mContext.getApplicationContext().getSharedPreferences("sp_last_location_city", 0);
    }

    /**
     * 初始化 LocationClient
     */
    private void prepareLocationClient(Context mContext) {

        // A null context leaves both the client and the preferences untouched.
        if (mContext == null) {
            return;
        }

        // Runs on every call, even when the client already exists, so the preferences handle is
        // always valid after this method.
        locationPrefs = mContext.getApplicationContext().getSharedPreferences("sp_last_location_city", 0);

        // The client, its option, its listener and the provider receiver are set up only on the
        // first call; later calls reuse the existing client.
        if (locationClient == null) {
            try {
                // Creation can return null when privacy consent is missing; the receiver is still
                // registered and the log event still sent.
                locationClient = MapFactory.newLocationClient(mContext.getApplicationContext());
                if (locationClient != null) {
                    locationClient.setLocationListener(this);
                }
                initClientOption();
                if (locationClient != null && clientOption != null) {
                    locationClient.setLocationOption(clientOption);
                }
                registerProviderReceiver(mContext);
                AlgorithmLogger.INSTANCE.logEvent("prepareLocationClient", "prepareLocationClient");
            } catch (Exception e) {
                // Any exception leaves locationClient as it was, possibly null, and startLocation
                // then starts nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置时间间隔
     */
    public void setLocationInterval(long interval) {
        // Builds the shared option if needed so the interval persists even before a client exists;
        // prepareLocationClient later applies this option.
        initClientOption();
        if (clientOption != null) {
            clientOption.setInterval(interval);
        }

        if (locationClient != null) {
            // Re-applies the whole option to a running client so the new interval takes effect
            // immediately.
            locationClient.setLocationOption(clientOption);
        }
        AlgorithmLogger.INSTANCE.logEvent("setInterval", String.valueOf(interval));
    }

    /**
     * Raw fixes collected in the first 5 s, passed whole to the recommend report and then cleared.
     */
    private List<LocationPoint> locationRecords = new ArrayList<>();

    /**
     * Entry point for every successful fix from the continuous, one-shot and app-start clients. It
     * buffers the raw fix, rejects errors and zero coordinates, records the first valid time,
     * stores an optionally corrected lastLocation, then caches and dispatches it.
     */
    public void onLocationUpdated(AMapLocation location) {
        // The raw-fix buffer only grows until the 5 s report job turns recordingEnabled off
        // and clears it. After that no more records are kept.
        if (recordingEnabled && !isInvalidLocation(location)) {
            if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                locationRecords.add(new LocationPoint(
                        location.getLongitude(),
                        location.getLatitude(),
                        location.getLocationType(),
                        location.getProvider(),
                        location.getAltitude(),
                        location.getSpeed(),
                        location.getBearing(),
                        location.getAccuracy(),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? location.getVerticalAccuracyMeters() : 0D
                ));
            }
        }
        // Any error code or a zero latitude or longitude ends processing here, so lastLocation and
        // lastLocationTime keep their previous values.
        if (location == null ||
                location.getErrorCode() != 0 ||
                location.getLatitude() == 0 || location.getLongitude() == 0) {
            return;
        }

        // Only the first accepted fix sets this, whichever client it came from.
        if (firstValidLocationTime == 0) {
            firstValidLocationTime = System.currentTimeMillis();
        }

        // The corrector receives position, accuracy, bearing, speed and a formatted local
        // timestamp. Its output replaces only these five fields on a copy of the SDK fix, so
        // address data such as the city stay as the SDK reported them.
        if (FeatureFlags.INSTANCE.isCorrectionEnabled(appContext)) {
            double oldLatitude = location.getLatitude();
            double oldLongitude = location.getLongitude();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
            Location locationNew = HLMLCPositionUpdate.INSTANCE.updateAndCorrectLocation(location.getLongitude(),
                    location.getLatitude(), location.getAccuracy(), location.getBearing(), location.getSpeed(), simpleDateFormat.format(new Date(System.currentTimeMillis())));
            LocationUbt.logLocationCorrectionUbt(oldLatitude, oldLongitude, locationNew.getLat(), locationNew.getLon(), "2");
            // A copy is taken so the object already delivered to listeners keeps the SDK's raw
            // coordinates.
            lastLocation = new AMapLocation(location);
            lastLocation.setLongitude(locationNew.getLon());
            lastLocation.setLatitude(locationNew.getLat());
            lastLocation.setAccuracy((float) locationNew.getHAcc());
            lastLocation.setBearing((float) locationNew.getCourse());
            lastLocation.setSpeed((float) locationNew.getSpeed());
        } else {
            lastLocation = location;
        }

        // Must be set before dispatchLocation, which stamps the data-source entry with this time.
        lastLocationTime = System.currentTimeMillis();
        saveLocationCache(lastLocation);

        dispatchLocation(lastLocation);
        float acc = location.getAccuracy();
        // Accuracy is taken from the uncorrected fix; for example 35.0 sets the flag, while
        // exactly 0 or 100 does not.
        if (acc != 0 && acc != 100) {
            hasValidLocation = true;
        }
    }

    /**
     * For example, with the last fix at t and now at t + 121000 ms, 121000 > 120000 gives true; at
     * exactly 120000 it is still false.
     */
    private boolean isLocationStale() {
        return System.currentTimeMillis() - lastLocationTime > locationTimeoutMillis;
    }

    /**
     * 开启单例地图持续定位
     */
    public synchronized void startLocation(Context aContext, String businessSceneId) {

        // Starting order: register GNSS once, check permission, record the scene, return if the
        // client is already running, otherwise create and start it and reset the timing fields.
        Logger2.info(LOG_TAG + " ------- startLocation ------- " + businessSceneId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerGnssCallback();
        }

        // A null context skips this check; the missing permission goes to error listeners as -2
        // rather than to a callback.
        if (aContext != null && !LocationUtils.INSTANCE.hasLocationPermission(aContext)) {
            Logger2.info(LOG_TAG + " 无定位权限 " + businessSceneId);
            notifyLocationError(-2, "无定位权限");
            return;
        }

        // "BackgroundScene" may only join an existing session, so it cannot start the client when
        // no other scene is active.
        if (businessSceneId.equals("BackgroundScene") && businessScenes.isEmpty()) {

            AlgorithmLogger.INSTANCE.logEvent("startLocation return", businessSceneId);
            return;
        }

        AlgorithmLogger.INSTANCE.logEvent("startLocation", businessSceneId);

        // The scene is added before the running check below, so a second scene joining an active
        // session is counted and later keeps the client alive.
        businessScenes.add(businessSceneId);

        BackgroundLocationWhitelist.INSTANCE.activateBusiness(businessSceneId);

        // A running client already serves every scene, so the rest of the setup runs only for the
        // first starter or after a stop.
        if (locationClient != null && locationClient.isStarted()) {
            return;
        }

        prepareLocationClient(aContext);
        BackgroundLocationWhitelist.INSTANCE.initContext(aContext);

        // The shared listener is reused and switched to ETERNA with the newest scene id, so its
        // reports describe the latest starter.
        if (defaultListener == null) {
            defaultListener = new HLLocationListener(Type.ETERNA, businessSceneId);
        }
        defaultListener.businessSceneId = businessSceneId;
        defaultListener.type = Type.ETERNA;

        if (locationClient != null) {
            locationClient.startLocation();
        }

        if (firstStartLocationTime == 0) {
            firstStartLocationTime = System.currentTimeMillis();
        }
        // elapsedRealtime marks the start so onLocationChanged and reportLocationUbt can measure
        // time to the first fix, unaffected by wall-clock changes.
        lastStartTime = SystemClock.elapsedRealtime();
        lastRequestTime = lastStartTime;
        // Re-enables the single start-to-fix report for this start in onLocationChanged.
        gnssCallbackRegistered = false;
        markCollectStart(aContext);
    }

    /**
     * 关闭单例地图持续定位
     */
    public synchronized void stopLocation(String sceneId) {
        // The synchronized wrapper serialises stopping with startLocation on the singleton.
        doStopLocation(sceneId);
    }

    /**
     * With scenes {A, B}, stopping A leaves B and the client keeps running; stopping B empties the
     * set and tears the client down. Stopping "BackgroundScene" tears it down even while other
     * scenes remain in the set.
     */
    private void doStopLocation(String sceneId) {
        Logger2.info(LOG_TAG + " ------- stopLocation ------- " + sceneId);

        businessScenes.remove(sceneId);

        if (sceneId.equals("BackgroundScene") || businessScenes.isEmpty()) {
            BackgroundLocationWhitelist.INSTANCE.deactivateBusiness(sceneId);
            AlgorithmLogger.INSTANCE.logEvent("stopLocation", sceneId);
            // Destroying the client forces the next startLocation to build a new one, which also
            // registers the provider receiver again.
            if (locationClient != null) {
                locationClient.stopLocation();
                destroyLocationClient();
                unregisterProviderReceiver();
            }
            removePendingMessages();
        } else {
            AlgorithmLogger.INSTANCE.logEvent("stopLocation return", sceneId);
        }
    }

    /**
     * Destroys without calling stopLocation first and clears the pending staleness timer; the
     * scene set is left as it is.
     */
    public void destroyLocationClient() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            removeTimerMessages();
        }
    }

    /**
     * Unlike removePendingMessages, this also calls removeCallbacks(null) on the handler.
     */
    private void removeTimerMessages() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_LOCATION_TIMER);
            messageHandler.removeCallbacks(null);
        }
    }

    private void removePendingMessages() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_LOCATION_TIMER);
        }
    }

    /**
     * Returns false for null; otherwise it returns whether the SDK's CoordinateConverter reports
     * its data available at the coordinate.
     */
    public boolean isInMainlandChina(android.location.Location aLocation) {
        if (aLocation == null) {
            return false;
        }

        return CoordinateConverter.isAMapDataAvailable(aLocation.getLatitude(), aLocation.getLongitude());
    }

    /**
     * 获取缓存的数据
     */
    @Nullable
    public Map<String, String> getCachedLocationInfo() {
        // Without preferences the result is null. Absent keys map to null, except adCode and
        // district, which default to "", and timestamp, which defaults to "0".
        if (locationPrefs != null) {
            try {
                Map<String, String> result = new HashMap<>();
                result.put("lat", locationPrefs.getString("lastLat", null));
                result.put("lng", locationPrefs.getString("lastLng", null));
                result.put("poiName", locationPrefs.getString("lastPoiName", null));
                result.put("cityName", locationPrefs.getString("lastCity", null));
                result.put("cityCode", locationPrefs.getString("lastCityCode", null));
                result.put("timestamp", String.valueOf(locationPrefs.getLong("timestamp", 0)));
                result.put("adCode", locationPrefs.getString("lastAdCode", ""));
                result.put("district", locationPrefs.getString("lastDistrict", ""));
                result.put("hAcc", locationPrefs.getString("lastHAcc", null));
                result.put("course", locationPrefs.getString("lastCourse", null));
                result.put("speed", locationPrefs.getString("lastSpeed", null));
                return result;
            } catch (Exception e) {
                Logger2.info(LOG_TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * Returns at once. The refresh step may only start an asynchronous one-shot request, so that
     * request's result lands in lastLocation for a later call.
     */
    public AMapLocation getCurrentLocation() {
        refreshCurrentLocation();

        // When the cache flag's second value is on, an invalid or out-of-area fix is replaced by
        // the client's last known location, and that replacement is stored in lastLocation.
        if (appContext != null && FeatureFlags.INSTANCE.getCacheConfig(appContext).getSecond()) {
            if (isInvalidLocation(lastLocation)
                    || !isInMainlandChina(lastLocation)) {
                AMapLocation quick = null;
                if (locationClient != null) {
                    quick = locationClient.getLastKnownLocation();
                }
                if (quick != null) {
                    lastLocation = quick;
                }
            }
        }

        return lastLocation;
    }

    /**
     * Acts only when lastLocation is null, has a zero coordinate or falls outside the SDK data
     * area; exceptions are logged and swallowed.
     */
    private void refreshCurrentLocation() {
        if (appContext == null) {
            return;
        }
        try {
            if (isInvalidLocation(lastLocation)
                    || !isInMainlandChina(lastLocation)) {
                Logger2.info(LOG_TAG, "getCurAMapLocation 无效");

                // The fallback request goes out only before any one-shot request has been made and
                // after the continuous client's first success; otherwise a stale fix arms the
                // staleness timer instead.
                if (onceMode && !firstLocationPending) {
                    Logger2.info(LOG_TAG, "getCurAMapLocation == null, 发次单次定位兜底");
                    requestOnceLocationFallback();
                } else if (isLocationStale()) {
                    scheduleLocationTimeout();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info(LOG_TAG, "e:" + e.getLocalizedMessage());
        }
    }

    /**
     * Sends a one-shot request through the ONCE listener, so its result reaches onLocationUpdated
     * and the result report.
     */
    private void requestOnceLocationFallback() {
        if (appContext == null) {
            return;
        }
        getOnceLocation(appContext, new HLLocationListener(Type.ONCE, "HLLocation"));
    }

    /**
     * Without permission no timer is posted. Removing the pending message first keeps at most one
     * staleness timer queued, due locationTimeoutMillis after the last call.
     */
    private void scheduleLocationTimeout() {

        if (appContext == null) {
            return;
        }

        if (!LocationUtils.INSTANCE.hasLocationPermission(appContext)) {
            Logger2.info(LOG_TAG, "noHasLocationPermission");
            return;
        }
        Logger2.info(LOG_TAG, "openLocationTimer");
        if (messageHandler != null) {
            try {
                Message message = Message.obtain();
                message.what = MSG_LOCATION_TIMER;
                if (messageHandler != null) {
                    messageHandler.removeMessages(MSG_LOCATION_TIMER);
                    messageHandler.sendMessageDelayed(message, locationTimeoutMillis);
                }
            } catch (Exception e) {
                Logger2.info(LOG_TAG, "openLocationTimer:" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Restarts the 120 s countdown. It is called after each successful continuous fix and each
     * one-shot callback, so while no fix arrives the timer keeps triggering one-shot requests
     * every 120 s.
     */
    public void resetLocationTimer() {
        if (appContext == null || !LocationUtils.INSTANCE.hasLocationPermission(appContext)) {
            return;
        }
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_LOCATION_TIMER);
            scheduleLocationTimeout();
        }

    }

    /**
     * A zero latitude or longitude counts as no location, so a real fix exactly on the equator or
     * the prime meridian is also rejected.
     */
    private boolean isInvalidLocation(AMapLocation location) {
        if (location == null) {
            return true;
        }
        if (location.getLatitude() == 0 || location.getLongitude() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns "" when there is no feature source; drainFeatures is called on it, while
     * getCacheValue below uses peekFeatures.
     */
    public String getCacheKey() {
        if (featureSource == null) {
            return "";
        }
        return featureSource.drainFeatures();
    }

    public String getCacheValue() {
        return featureSource.peekFeatures();
    }

    /**
     * (0, 0) is the sentinel returned when the fix is missing, zero or outside the SDK data area.
     */
    public LatLng getLatLng() {
        if (isInvalidLocation(lastLocation) || !isInMainlandChina(lastLocation)) {
            return new LatLng(0, 0);
        }
        return new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
    }

    /**
     * 获取城市编码逆地址成功后的详细地址描述
     */
    @Deprecated
    public String getFormatAddress2() {
        // Only data set by getOnceLocationWithAddress is available here; otherwise it returns "".
        if (lastRegeocodeResult != null && lastRegeocodeResult.getRegeocodeAddress() != null) {
            return (lastRegeocodeResult.getRegeocodeAddress()).getFormatAddress();
        }
        return "";
    }

    /**
     * 获取地理位置 城市名称
     */
    public String getCity() {
        // Prefers the in-memory fix and falls back to the cached "lastCity"; the other address
        // getters below follow the same pattern with their own keys.
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCity())) {
            return lastLocation.getCity();
        } else if (locationPrefs != null) {
            return locationPrefs.getString("lastCity", "");
        } else {
            return "";
        }
    }

    /**
     * 获取地理位置 城市编码
     */
    public String getCityCode2() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCityCode())) {
            return lastLocation.getCityCode();
        } else if (locationPrefs != null) {
            return locationPrefs.getString("lastCityCode", "");
        } else {
            return "";
        }
    }

    /**
     * 获取城市编码逆地址成功后的区域编码
     */
    public String getAdCode2() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getAdCode())) {
            return lastLocation.getAdCode();
        } else if (locationPrefs != null) {
            return locationPrefs.getString("lastAdCode", "");
        } else {
            return "";
        }
    }

    /**
     * 获取地理位置 区域信息
     */
    public String getDistrict() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getDistrict())) {
            return lastLocation.getDistrict();
        } else if (locationPrefs != null) {
            return locationPrefs.getString("lastDistrict", "");
        } else {
            return "";
        }
    }

    /**
     * 获取地理位置 街道信息
     */
    public String getStreet() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getStreet())) {
            return lastLocation.getStreet();
        } else if (locationPrefs != null) {
            return locationPrefs.getString("lastStreet", "");
        } else {
            return "";
        }
    }

    /**
     * 获取地理位置 门牌号
     */
    public String getStreetNumber() {
        if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getStreetNum())) {
            return lastLocation.getStreetNum();
        } else if (locationPrefs != null) {
            return locationPrefs.getString("lastStreetNumber", "");
        } else {
            return "";
        }
    }

    /**
     * 获取城市编码逆地址成功后的返回数据实体 城市编码
     */
    @Deprecated
    public String getRegeoCityCode() {
        if (lastRegeocodeResult != null && lastRegeocodeResult.getRegeocodeAddress() != null
                && !TextUtils.isEmpty(lastRegeocodeResult.getRegeocodeAddress().getCityCode())) {
            return lastRegeocodeResult.getRegeocodeAddress().getCityCode();
        }
        return "";
    }

    /**
     * 获取城市编码逆地址成功后的返回数据实体 区域编码
     */
    @Deprecated
    public String getRegeoAdCode() {
        if (lastRegeocodeResult != null && lastRegeocodeResult.getRegeocodeAddress() != null
                && !TextUtils.isEmpty(lastRegeocodeResult.getRegeocodeAddress().getAdCode())) {
            return lastRegeocodeResult.getRegeocodeAddress().getAdCode();
        }
        return "";
    }

    /**
     * 单次定位 带逆地址信息
     */
    @Deprecated
    public void getOnceLocationWithAddress(final Context context, final RegeocodeCallback callback) {
        // Builds a RegeocodeResult from the fix's own address fields with a null query, without a
        // separate geocoding call. A failure calls nothing on the callback.
        getOnceLocation(context, new LocationCallback() {
            @Override
            public void onLocationSuccess(AMapLocation location) {
                RegeocodeAddress regeocodeAddress = new RegeocodeAddress();
                regeocodeAddress.setAdCode(location.getAdCode());
                regeocodeAddress.setCityCode(location.getCityCode());
                regeocodeAddress.setFormatAddress(location.getAddress());
                // Stored before the callback runs so the deprecated regeo getters already see it
                // during the callback.
                RegeocodeResult result = new RegeocodeResult(null, regeocodeAddress);
                lastRegeocodeResult = result;
                if (callback != null) {
                    callback.onRegeocodeResult(result);
                }
            }

            @Override
            public void onLocationFail(int code, String errorInfo) {

            }
        });
    }

    /**
     * Callback of the shared continuous client. It records consumption, sends the single
     * start-to-fix report, then feeds option listeners, and on success updates state, starts the
     * queue drain once and feeds map listeners; errors go to error listeners.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Recorded before the null check, so a null callback still counts as a failure for every
        // active scene.
        recordConsumeLocation(location, new ArrayList<>(businessScenes), false);
        if (location == null) {
            return;
        }
        Logger2.info(LOG_TAG + " " + businessScenes.toString() + " " + location.toStr());
        if (gnssCallbackRegistered == false) {
            // Error code 12 is not sent to AlgorithmLogger; instead the start time is moved to
            // now, so the report made later measures from this point.
            if (location.getErrorCode() == 12) {
                Logger2.info("onLocationChanged:permission denied");
                lastRequestTime = lastStartTime = SystemClock.elapsedRealtime();
            } else {
                AlgorithmLogger.INSTANCE.reportLocation(lastStartTime, location);
                Logger2.info("onLocationChanged:recorded");
                gnssCallbackRegistered = true;
            }
        }
        // Only the first callback after markCollectStart reports, success or not, and
        // collectReported then blocks later reports.
        if (!collectReported && collecting) {
            reportCollectResult(location.getErrorCode() == 0);
        }
        if (optionListeners != null) {
            try {
                for (OptionLocationListener onLocationChangedListener : optionListeners) {
                    String mapKey = onLocationChangedListener.getOption().getKey();
                    long mapValue = onLocationChangedListener.getOption().getInterval();
                    // Intervals are clamped to at least 1000 ms; for example 500 becomes 1000
                    // while 5000 stays 5000.
                    if (mapValue <= 1000) {
                        mapValue = 1000;
                    } else {
                        mapValue = onLocationChangedListener.getOption().getInterval();
                    }
                    Long intervalTime = mapValue;
                    Long lastTime = lastSuccessTimes.get(mapKey);
                    if (lastTime == null) {
                        lastTime = 0L;
                    }
                    // For example, with a last success at 10000 and an interval of 3000, a fix at
                    // 12000 is skipped and one at 13000 is delivered.
                    if (System.currentTimeMillis() - lastTime < intervalTime) {
                        continue;
                    }
                    try {
                        if (location.getErrorCode() == 0) {
                            onLocationChangedListener.onLocationSuccess(location);
                            // Only successes update the timestamp, so a failure is delivered
                            // whenever the interval since the last success has passed.
                            lastSuccessTimes.put(mapKey, System.currentTimeMillis());
                        } else {
                            String hint = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                            onLocationChangedListener.onLocationFail(location.getErrorCode(), location.getErrorInfo());
                            Log.e(LOG_TAG, hint);
                        }
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "location changed", e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info(LOG_TAG, "onLocationChanged location :" + e.getLocalizedMessage());
            }
        }

        // onLocationUpdated runs before the listeners, so lastLocation and the cache are already
        // updated when they are called.
        if (location.getErrorCode() == 0) {
            onLocationUpdated(location);
            if (defaultListener != null) {
                defaultListener.onLocationSuccess(location);
            }
            // A successful continuous fix restarts the 120 s countdown, which keeps the fallback
            // request from firing while fixes keep coming.
            resetLocationTimer();
            // Runs once per process: the first continuous success starts one long-lived loop that
            // moves queued tasks onto the pool.
            if (firstLocationPending) {
                firstLocationPending = false;
                Log.d(LOG_TAG, "Got first location");
                // 首次定位成功后开始执行排队的任务
                taskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Runnable runnable = null;
                        while (true) {
                            try {
                                // take blocks the pool thread until a task is queued, so this loop
                                // occupies one thread for as long as it runs.
                                runnable = taskQueue.take();
                                taskExecutor.submit(runnable);
                            } catch (RejectedExecutionException e) {
                                Log.e(LOG_TAG, "Submitting is rejected: " + runnable);
                            } catch (NullPointerException e) {
                                Log.e(LOG_TAG, "Null callback");
                            } catch (Exception e) {
                                // Any other failure swaps in a SynchronousQueue so later
                                // submitTask calls fail, drops the queued tasks and shuts the pool
                                // down; the loop then ends.
                                BlockingQueue<Runnable> oldTaskQueue = taskQueue;
                                taskQueue = new SynchronousQueue<>();
                                Log.e(LOG_TAG, "Unexpected error, callbacks will not be called: " + e);
                                oldTaskQueue.clear();
                                taskExecutor.shutdown();
                                return;
                            }
                        }
                    }
                });
            }
            // Map-layer listeners see the raw SDK fix, not the corrected lastLocation.
            if (null != sourceListeners) {
                try {
                    for (LocationSource.OnLocationChangedListener onLocationChangedListener : sourceListeners) {
                        try {
                            onLocationChangedListener.onLocationChanged(location);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "location changed", e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Failures update lastErrorCode but leave lastLocation and the timer untouched.
            String hint = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
            notifyLocationError(location.getErrorCode(), location.getErrorInfo());
            lastErrorCode = location.getErrorCode();
            Logger2.error(LOG_TAG, hint);
        }
    }

    /**
     * Writes the cache only when both the city and the city code are present, so fixes without
     * address data never overwrite the cached city; the same fix is also handed to
     * HLMLCPositionUpdate.
     */
    private void saveLocationCache(@Nullable AMapLocation lastLocation) {
        if (lastLocation == null) {
            return;
        }
        if (!TextUtils.isEmpty(lastLocation.getCity()) &&
                !TextUtils.isEmpty(lastLocation.getCityCode()) &&
                locationPrefs != null) {
            SharedPreferences.Editor mLocationEditor = locationPrefs.edit();
            mLocationEditor.putString("lastCity", lastLocation.getCity());
            mLocationEditor.putString("lastCityCode", lastLocation.getCityCode());
            mLocationEditor.putString("lastAdCode", lastLocation.getAdCode());
            mLocationEditor.putString("lastDistrict", lastLocation.getDistrict());
            mLocationEditor.putString("lastStreet", lastLocation.getStreet());
            mLocationEditor.putString("lastStreetNumber", lastLocation.getStreetNum());
            mLocationEditor.putString("lastPoiName", lastLocation.getPoiName());
            mLocationEditor.putString("lastLat", Double.toString(lastLocation.getLatitude()));
            mLocationEditor.putString("lastLng", Double.toString(lastLocation.getLongitude()));
            mLocationEditor.putLong("timestamp", System.currentTimeMillis());
            mLocationEditor.putString("lastHAcc", String.valueOf(lastLocation.getAccuracy()));
            mLocationEditor.putString("lastCourse", String.valueOf(lastLocation.getConScenario()));
            mLocationEditor.putString("lastSpeed", String.valueOf(lastLocation.getSpeed()));
            // apply writes to disk asynchronously, so the in-memory preferences already show the
            // new values to the getters.
            mLocationEditor.apply();

            HashMap<String, String> loc = new HashMap<>();
            loc.put("lon", Double.toString(lastLocation.getLongitude()));
            loc.put("lat", Double.toString(lastLocation.getLatitude()));
            loc.put("hAcc", Float.toString(lastLocation.getAccuracy()));
            loc.put("bearing", Float.toString(lastLocation.getBearing()));
            loc.put("speed", Float.toString(lastLocation.getSpeed()));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault());
            loc.put("time", simpleDateFormat.format(new Date(System.currentTimeMillis())));
            // The timestamp is formatted in the same pattern as the one passed to the corrector in
            // onLocationUpdated.
            HLMLCPositionUpdate.putLocation(loc);
        }
    }

    /**
     * Forwards the accepted fix to the feature source and the data-source manager, stamping the
     * entry with lastLocationTime rather than the SDK fix time.
     */
    private void dispatchLocation(AMapLocation location) {
        if (featureSource != null) {
            featureSource.onLocationChanged(location);
        }
        LocationDataSourceManager.getInstance().updateLocation(new HLLocationDataSource(
                location.getLatitude(),
                location.getLongitude(),
                lastLocationTime,
                location.getAccuracy(),
                location.getGpsAccuracyStatus(),
                location.getLocationType()
        ));
    }

    /**
     * 添加定位变化事件监听
     */
    public void addLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        // Duplicates are ignored through contains, which uses the listener's equals.
        if (listener == null) {
            return;
        }
        Log.i("onLocationChanged", "addLocationChangedListener:" + listener.getClass().getName());
        if (!sourceListeners.contains(listener)) {
            sourceListeners.add(listener);
        }
    }

    /**
     * 移除定位事件监听
     */
    public void removeLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        if (listener == null) {
            return;
        }

        if (null == sourceListeners) {
            return;
        }

        sourceListeners.remove(listener);
    }

    /**
     * 初始化定位配置
     */
    private void initClientOption() {
        // Builds the option once with a 1000 ms interval. When appContext is still null, it
        // returns before the purpose and cache flags, and since the option now exists those flags
        // are not applied by later calls.
        if (clientOption == null) {
            clientOption = MapFactory.createLocationOption(1000);
            clientOption.setMockEnable(mockEnable);
            if (appContext == null) {
                return;
            }

            if (FeatureFlags.INSTANCE.getLocationModeConfig(appContext).getSecond()) {
                clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
            }
            clientOption.setLocationCacheEnable(FeatureFlags.INSTANCE.getCacheConfig(appContext).getFirst());
        }
    }

    /**
     * 添加定位错误监听
     */
    public void addErrorListener(@Nullable OnLocationErrorListener errorListener) {
        // The list is created on the first add, so until then notifyLocationError returns at once.
        if (errorListener == null) {
            return;
        }
        if (errorListeners == null) {
            errorListeners = new CopyOnWriteArrayList<>();
        }
        if (!errorListeners.contains(errorListener)) {
            errorListeners.add(errorListener);
        }
    }

    /**
     * 移除定位错误监听
     */
    public void removeErrorListener(OnLocationErrorListener errorListener) {
        if (errorListener == null) {
            return;
        }

        if (errorListeners == null || errorListeners.isEmpty()) {
            return;
        }
        errorListeners.remove(errorListener);
    }

    /**
     * All listeners share one try block, so an exception in one listener stops delivery to the
     * ones after it.
     */
    private void notifyLocationError(int errorCode, String errorInfo) {
        try {
            if (errorListeners == null) {
                return;
            }
            //遍历所有监听者，发送通知
            for (OnLocationErrorListener o : errorListeners) {
                o.onLocationError(errorCode, errorInfo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置是否允许模拟位置,默认为true，允许模拟位置
     */
    public void setMockEnable2(boolean mockEnable) {
        // Affects options built after this call; see the field comment.
        this.mockEnable = mockEnable;
    }

    /**
     * 添加地图定位，传递配置信息监听
     */
    public void addOptionListener(@Nullable OptionLocationListener listener) {
        // Duplicates are ignored; each listener is throttled by its own option key in
        // onLocationChanged.
        if (listener == null) {
            return;
        }
        Log.i("onLocationChanged", "addOptionLocationChangedListener:" + listener.getClass().getName());
        if (!optionListeners.contains(listener)) {
            optionListeners.add(listener);
        }
    }

    /**
     * 移除地图定位，传递配置信息监听
     */
    public void removeOptionListener(OptionLocationListener listener) {
        if (listener == null) {
            return;
        }

        if (null == optionListeners) {
            return;
        }

        optionListeners.remove(listener);
    }

    /**
     * Duplicates are ignored through contains.
     */
    public void addBackgroundListener(@Nullable BackgroundListener listener) {
        if (listener == null) {
            return;
        }
        if (!backgroundListeners.contains(listener)) {
            backgroundListeners.add(listener);
        }
    }

    public void removeBackgroundListener(BackgroundListener listener) {
        if (listener == null) {
            return;
        }

        if (null == backgroundListeners) {
            return;
        }

        backgroundListeners.remove(listener);
    }

    /**
     * 返回单次定位AMapLocation
     *
     * @param aContext 上下文，必须不为null
     */
    public void getOnceLocation(Context aContext, LocationCallback listener) {
        // Passes a null scene, so the consumption record uses the top activity's page name.
        getOnceLocationForScene(aContext, listener, null);
    }

    /**
     * 返回单次定位AMapLocation
     *
     * @param aContext 上下文，必须不为null
     */
    public void getOnceLocationForScene(Context aContext, LocationCallback listener, String sceneId) {
        // Checks in order: permission (-2), background state "0" (-999), null context (-3), client
        // creation (-4). Each request then gets a fresh client that is destroyed after its first
        // callback.
        Logger2.info(LOG_TAG, "getOnceLocation 发次单次定位");

        // A null context skips this check and is rejected by the -3 branch below.
        if (aContext != null && !LocationUtils.INSTANCE.hasLocationPermission(aContext)) {
            Logger2.info(LOG_TAG + " 无定位权限 ");
            if (listener != null) {
                listener.onLocationFail(-2, "无定位权限");
            }
            lastErrorCode = -2;
            return;
        }
        // This branch reports -999 but does not return, so the request still proceeds and the same
        // listener may later also get a result.
        if (BackgroundLocationWhitelist.INSTANCE.getLastState().equals("0")) {
            if (listener != null) {
                listener.onLocationFail(-999, "无后台定位权限");
                Logger2.info(LOG_TAG, "无后台定位权限");
                AlgorithmLogger.INSTANCE.logEvent("getOnceLocation", "无后台定位权限");
            }
            lastErrorCode = -999;
        }

        if (aContext == null) {
            Logger2.info(LOG_TAG, "context is null");
            if (listener != null) {
                listener.onLocationFail(-3, "context be not null");
            }
            lastErrorCode = -3;
            return;
        }

        // Clearing this makes refreshCurrentLocation stop issuing fallback requests of its own.
        onceMode = false;

        final String contextName;
        final HLLocationClient client;

        if (aContext != null) {
            contextName = aContext.getClass().getName();
        } else {
            contextName = "context name unKnow";
        }

        AlgorithmLogger.INSTANCE.logEvent("getOnceLocation", "context:" + contextName);

        // Consent must be pushed to the SDK before the client is created, or creation returns null
        // and gives -4.
        updatePrivacyConfig(aContext);
        client = MapFactory.newLocationClient(aContext);
        if (client == null) {
            Logger2.info(LOG_TAG, "请检查合规是否设置成功");
            if (listener != null) {
                listener.onLocationFail(-4, "定位初始化失败，请检查合规是否设置成功");
            }
            lastErrorCode = -4;
            return;
        }
        AMapLocationClientOption clientOption = MapFactory.createLocationOption(1000);
        clientOption.setOnceLocation(true);//设置单次定位
        // The flag pair's first values decide the latest-fix and cache behaviour for this request
        // only.
        clientOption.setOnceLocationLatest(FeatureFlags.INSTANCE.getLocationModeConfig(aContext).getFirst());
        clientOption.setLocationCacheEnable(FeatureFlags.INSTANCE.getCacheConfig(aContext).getFirst());


        clientOption.setMockEnable(mockEnable);

        // A random key per request lets concurrent one-shot requests keep separate start times in
        // startTimes.
        int requestKey = ThreadLocalRandom.current().nextInt();
        startTimes.put(requestKey, SystemClock.elapsedRealtime());
        lastRequestTime = SystemClock.elapsedRealtime();
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {

                if (sceneId == null) {
                    recordConsumeLocation(location, null, true);
                } else {
                    ArrayList list = new ArrayList<>();
                    list.add(sceneId);
                    recordConsumeLocation(location, list, true);
                }

                // Sets lastCallbackTime to this request's start time.
                lastCallbackTime = startTimes.get(requestKey);
                if (location == null) {
                    if (listener != null) {
                        listener.onLocationFail(-1, "AMapLocation is null");
                    }
                    lastErrorCode = -1;
                    // A null result still destroys the client, so every callback path releases it.
                    if (client != null) {
                        client.stopLocation();
                        client.onDestroy();
                    }
                    return;
                }
                // Error code 12 is not reported to AlgorithmLogger, the same rule as in
                // onLocationChanged.
                if (location.getErrorCode() != 12) {
                    Long startTime = startTimes.get(requestKey);
                    AlgorithmLogger.INSTANCE.reportLocation(startTime, location);
                }
                if (location.getErrorCode() == 0) {
                    // A success updates the shared state before the caller's listener runs, so
                    // getCurrentLocation inside the listener already returns it.
                    onLocationUpdated(location);
                    if (listener != null) {
                        listener.onLocationSuccess(location);
                    }
                } else {
                    if (listener != null) {
                        listener.onLocationFail(location.getErrorCode(), location.getErrorInfo());
                    }
                    lastErrorCode = location.getErrorCode();
                }
                resetLocationTimer();
                if (client != null) {
                    client.stopLocation();
                    client.onDestroy();
                }
            }
        });

        client.setLocationOption(clientOption);
        // Stopping before starting makes the start call begin from a stopped client.
        client.stopLocation();
        client.startLocation();
        if (firstOnceLocationTime == 0) {
            firstOnceLocationTime = System.currentTimeMillis();
        }
    }

    /**
     * Starts the app-launch client with an ordinary (not once) option but destroys it after its
     * first callback. A null or failed result retries through initAppLocation up to three times
     * over the process.
     */
    private void startAppLocation(Context aContext) {
        final HLLocationClient appClient = MapFactory.newLocationClient(aContext.getApplicationContext());
        BackgroundLocationWhitelist.INSTANCE.initContext(aContext);
        if (appClient == null) {
            Logger2.info("LocationManager-- initAppLocation is LocationFail--");
            return;
        }
        AMapLocationClientOption clientOption = MapFactory.createLocationOption(1000);
        if (FeatureFlags.INSTANCE.getLocationModeConfig(aContext).getSecond()) {
            clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        }
        clientOption.setLocationCacheEnable(FeatureFlags.INSTANCE.getCacheConfig(aContext).getFirst());
        int requestKey = ThreadLocalRandom.current().nextInt();
        startTimes.put(requestKey, SystemClock.elapsedRealtime());
        // Creates the shared listener as ONCE/"HLApp" only if startLocation has not made it
        // already; a later startLocation switches it to ETERNA.
        if (defaultListener == null) {
            defaultListener = new HLLocationListener(Type.ONCE, "HLApp");
        }
        appClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation == null) {
                    Logger2.info(LOG_TAG + "-------- initAppLocation aMapLocation is null --------");
                    if (retryCount < 3) {
                        retryCount++;
                        initAppLocation(appContext);
                    }
                    appClient.stopLocation();
                    appClient.onDestroy();
                    return;
                }
                if (aMapLocation.getErrorCode() != 12) {
                    Long startTime = startTimes.get(requestKey);
                    AlgorithmLogger.INSTANCE.reportLocation(startTime, aMapLocation);
                }
                // Shares the one-time collect report with the continuous client, so whichever
                // answers first sends it.
                if (!collectReported && collecting) {
                    reportCollectResult(aMapLocation.getErrorCode() == 0);
                }
                if (aMapLocation.getErrorCode() == 0) {
                    Logger2.info(LOG_TAG + "-------- initAppLocation success --------");
                    if (defaultListener != null) {
                        defaultListener.onLocationSuccess(aMapLocation);
                    }
                    // Here the listener runs before the shared state is updated, the reverse of
                    // the one-shot path.
                    onLocationUpdated(aMapLocation);
                } else {
                    Logger2.info(LOG_TAG + "-------- initAppLocation fail --------");
                    if (defaultListener != null) {
                        defaultListener.onLocationFail(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo());
                    }
                    lastErrorCode = aMapLocation.getErrorCode();
                    if (retryCount < 3) {

                        retryCount++;

                        initAppLocation(appContext);
                    }
                }
                if (appClient != null) {
                    appClient.stopLocation();
                    appClient.onDestroy();
                }
            }
        });

        appClient.setLocationOption(clientOption);
        appClient.startLocation();
        // Overwritten on each call, so after retries it holds the newest attempt's time.
        firstAppLocationTime = System.currentTimeMillis();
    }

    /**
     * 初始化appClient定位对象
     */
    public void initAppLocation(Context aContext) {
        // Consent is pushed first so the client created in startAppLocation can be built.
        updatePrivacyConfig(aContext);
        Logger2.info("LocationManager-------- initAppLocation --------");


        if (aContext != null) {
            appContext = aContext.getApplicationContext();
        }

        // Returns without a permission; initAppLocation must then be called again once permission
        // is granted.
        if (aContext != null && !LocationUtils.INSTANCE.hasLocationPermission(aContext)) {
            Logger2.info("LocationManager" + "initAppLocation 无定位权限");
            return;
        }
        appContext = aContext.getApplicationContext();
        // Starts the one-time collect window only when coarse permission is present.
        markCollectStart(aContext);
        try {
            // On the main thread, the client is created on AsyncTask's serial executor to keep SDK
            // setup off the UI thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        startAppLocation(aContext);
                    }
                });
            } else {
                startAppLocation(aContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("LocationManager" + "init Location exception :" + e.getLocalizedMessage());
        }
        // Runs after the start has been dispatched, so the launch report reflects permissions as
        // they were at init.
        backgroundPermissionGranted = hasBackgroundLocationPermission(aContext);
    }

    /**
     * Privacy consent is passed to both the location and search SDKs before any client is created.
     * Otherwise client creation can fail and return null, which gives error -4.
     */
    private void updatePrivacyConfig(Context aContext) {
        boolean isPrivacyAgree = PrivacyHelper.isPrivacyAgreed(aContext);
        AMapLocationClient.updatePrivacyShow(aContext, isPrivacyAgree, isPrivacyAgree);
        AMapLocationClient.updatePrivacyAgree(aContext, isPrivacyAgree);
        ServiceSettings.updatePrivacyShow(aContext, isPrivacyAgree, isPrivacyAgree);
        ServiceSettings.updatePrivacyAgree(aContext, isPrivacyAgree);
    }

    /**
     * Opens the collect window once per process, and only when coarse permission is granted.
     */
    private void markCollectStart(Context aContext) {
        if (!collectReported && !collecting && hasCoarseLocationPermission(aContext)) {
            collectStartTime = System.currentTimeMillis();
            collecting = true;
        }
    }

    /**
     * For example, a start at 1000 and a first callback at 3500 log "2500" with the success flag.
     */
    private void reportCollectResult(boolean success) {
        if (collecting) {
            collectReported = true;
            long collectTime = System.currentTimeMillis() - collectStartTime;
            Map<String, String> attrs = new HashMap<>();
            attrs.put("categoryId", "Platform");
            attrs.put("eventId", "map.location.info");
            attrs.put("locationTime", Long.valueOf(collectTime).toString());
            attrs.put("isSuccess", success ? "1" : "0");
            HuskyAPM.saveCustomLog(attrs);
        }
    }

    /**
     * Returns 0 for a null context or a lookup failure, which the permission checks treat as a
     * target below M.
     */
    private static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return 0;
        }
        int targetSdk = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            targetSdk = appInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdk;
    }

    /**
     * Returns false below API 23 and on denial. Apps targeting M or newer use
     * Context.checkSelfPermission; older targets use PermissionChecker, which also consults app
     * ops.
     */
    private boolean hasCoarseLocationPermission(Context aContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetVersion = getTargetSdkVersion(aContext);
            if (targetVersion >= Build.VERSION_CODES.M) {
                int permission = aContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    locationPermission = permission;
                    return true;
                }
            } else {
                @PermissionChecker.PermissionResult int permissionResult =
                        PermissionChecker.checkSelfPermission(aContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permissionResult == PermissionChecker.PERMISSION_GRANTED) {
                    locationPermission = permissionResult;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts from the coarse result and, on API 29 or newer, also requires
     * ACCESS_BACKGROUND_LOCATION; an exception leaves whatever value was reached.
     */
    private boolean hasBackgroundLocationPermission(Context aContext) {
        boolean hasPermission = true;
        try {
            hasPermission = hasCoarseLocationPermission(aContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int targetVersion = getTargetSdkVersion(aContext);
                if (targetVersion >= Build.VERSION_CODES.M) {
                    int backgroundLocation = aContext.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    if (backgroundLocation != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                    }
                } else {
                    @PermissionChecker.PermissionResult int backgroundLocationResult =
                            PermissionChecker.checkSelfPermission(aContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                    if (backgroundLocationResult != PermissionChecker.PERMISSION_GRANTED) {
                        hasPermission = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * Does nothing when the shared client is absent, so it must be called after startLocation has
     * created one.
     */
    public void enableBackgroundLocation() {
        if (locationClient != null) {
            locationClient.enableBackgroundLocation(BACKGROUND_NOTIFICATION_ID, buildBackgroundNotification());
            AlgorithmLogger.INSTANCE.logEvent("enableBackgroundLocation", "true");
        }
    }

    /**
     * Passing true to disableBackgroundLocation also removes the notification.
     */
    public void disableBackgroundLocation() {
        if (locationClient != null) {
            locationClient.disableBackgroundLocation(true);
            AlgorithmLogger.INSTANCE.logEvent("disableBackgroundLocation", "false");
        }
    }

    /**
     * The notification opens the portal activity by class name and reads "<app name>使用中"; it
     * relies on appContext being set.
     */
    private Notification buildBackgroundNotification() {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(appContext, NotificationChannelHelper.getChannelId());
        Intent nfIntent = new Intent();
        nfIntent.setClassName(appContext, "com.cytavel.atlas.business.portal.PortalActivity");

        String appName = AppUtils.getAppName();
        builder.setContentIntent(PendingIntent.getActivity(appContext, 0, nfIntent, 0))
                .setSmallIcon(AppIconProvider.getInstance().getSmallIcon())
                .setContentTitle(appName)
                .setContentText(appName + "使用中")
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }

    /**
     * Sends true to every listener only when permission was seen as granted, no usable fix exists
     * and Wi-Fi is off.
     */
    private void notifyBackgroundListeners(Context aContext) {
        boolean backgroundWithWhiteList = shouldNotifyBackground() && !WifiUtils.isWifiEnabled(aContext);
        for (BackgroundListener listener : backgroundListeners) {
            listener.onResult(backgroundWithWhiteList);
        }
    }

    /**
     * True when permission was granted and either lastLocation is missing or zero or no fix with
     * accuracy other than 0 or 100 has arrived.
     */
    private Boolean shouldNotifyBackground() {
        return locationPermission == PackageManager.PERMISSION_GRANTED
                && (isInvalidLocation(lastLocation) || !hasValidLocation);
    }

    /**
     * Records the callback time and sends the result event for its type. The type and scene id are
     * mutable so startLocation can retarget the shared instance.
     */
    class HLLocationListener implements AMapLocationListener, LocationCallback {

        Type type;
        String businessSceneId;

        public HLLocationListener(Type type, String businessSceneId) {
            this.type = type;
            this.businessSceneId = businessSceneId;
        }

        /**
         * The SDK callback stays empty; only the LocationCallback methods are used.
         */
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

        }

        @Override
        public void onLocationSuccess(AMapLocation location) {
            lastCallbackTime = SystemClock.elapsedRealtime();
            Logger2.info(LOG_TAG, "onLocationSuccess location :" + (location != null));

            // Coordinates go to the result event only on success; a failure reports (0, 0).
            reportLocationUbt(type, location.getLatitude(), location.getLongitude(), true);

        }

        @Override
        public void onLocationFail(int code, String errorInfo) {
            lastCallbackTime = SystemClock.elapsedRealtime();

            reportLocationUbt(type, 0, 0, false);

            Logger2.info(LOG_TAG, "getchace loacation onLocationFail:" + errorInfo);
        }
    }

    /**
     * 上报定位 ubt
     *
     * @param type 定位类型 单次 缓存 持续
     */
    private void reportLocationUbt(Type type, double latitue, double longitude, boolean success) {
        // Sends an event only while the experiment is open and fewer than counts events have been
        // sent; rt is the callback time minus the request time, both in elapsedRealtime, for
        // example 7300 − 5000 = 2300.
        if (experimentOpen) {
            if (ubtReportCount < counts) {
                try {
                    UbtEvent ubtEvent = new UbtEvent("apm_location_result", "ecoexpress");
                    String startTimeLength = String.valueOf(lastRequestTime);
                    String endTimeLength = String.valueOf(lastCallbackTime);
                    ubtEvent.put("startTimeLength", startTimeLength);
                    ubtEvent.put("endTimeLength", endTimeLength);
                    long rt = Long.parseLong(endTimeLength) - Long.parseLong(startTimeLength);
                    ubtEvent.put("rt", String.valueOf(rt));
                    ubtEvent.put("result", success ? "1" : "2");
                    ubtEvent.put("locationPermission", locationPermission);
                    ubtEvent.put("location_lon", longitude);
                    ubtEvent.put("location_lat", latitue);
                    ubtEvent.put("appState", AppState.getInstance().isBackGround() ? "1" : "0");
                    // Sends the enum ordinal, so reordering Type changes the reported values.
                    ubtEvent.put("getType", type.ordinal());
                    ubtEvent.put("lastGetTimeLength", String.valueOf(lastLocationTime));
                    if (ubtReportCount < counts || System.currentTimeMillis() - lastUbtReportTime > experimentTimesDistance) {
                        UbtTracker.getInstance().track(ubtEvent);
                        ubtReportCount++;
                        lastUbtReportTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    Logger2.info(LOG_TAG, "ubtEvent Fail:" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Sends the newest fix with satellite data, the current Wi-Fi connection and the raw fixes
     * buffered in the first 5 s, then stops buffering. Exceptions are ignored.
     */
    private void logRecommendLocationUbt() {
        try {
            LocationUbt.logRecommendLocationCorrectionUbt(
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    lastLocation.getLocationType(),
                    lastLocation.getProvider(),
                    lastLocation.getAltitude(),
                    lastLocation.getSpeed(),
                    lastLocation.getBearing(),
                    lastLocation.getAccuracy(),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? lastLocation.getVerticalAccuracyMeters() : 0,
                    lastLocation.getSatellites(),
                    gnssStatusCollector,
                    getWifiInfoList(appContext),
                    lastLocation.getConScenario(),
                    lastLocation.getTrustedLevel(), locationRecords);

            recordingEnabled = false;
            locationRecords.clear();
        } catch (Exception ignore) {

        }
    }

    /**
     * Sends the launch event: usability and details of lastLocation, the first-request times,
     * permissions, the last error and Wi-Fi state.
     */
    private void logLaunchLocationUbt() {
        try {
            boolean isUsable = false;
            int locationType = 0;
            float hAccuracy = 0;
            double latitude = 0;
            double longitude = 0;
            if (!isInvalidLocation(lastLocation)) {
                isUsable = true;
                locationType = lastLocation.getLocationType();
                hAccuracy = lastLocation.getAccuracy();
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
            }
            long locationTimeLength = 0;
            if (firstValidLocationTime != 0) {
                // For example, an init at 1000 and a first fix at 4200 give 3200; the value stays
                // 0 if no fix was accepted.
                locationTimeLength = firstValidLocationTime - initTime;
            }

            Boolean openWifi = false;

            openWifi = WifiUtils.isWifiEnabled(Utils.getApp());

            String openWifiStr = String.valueOf(openWifi);

            boolean isOpenBackgroundLocation = BackgroundLocationWhitelist.INSTANCE.getLastState().equals("0") ? false : true;
            String sessionId = SessionIdHolder.INSTANCE.getSessionId();
            UbtEvent ubtEvent = new UbtEvent("apm_APP_start_location_usable", "hitch");
            ubtEvent.put("map_session_id", sessionId);
            ubtEvent.put("locationTimeLength", String.valueOf(locationTimeLength));
            ubtEvent.put("locationAuthorized", locationPermission == PackageManager.PERMISSION_GRANTED ? "1" : "2");
            ubtEvent.put("isUsable", isUsable ? "1" : "2");
            ubtEvent.put("getLocationTms", String.valueOf(firstValidLocationTime));
            ubtEvent.put("firstLoadLocationTime", String.valueOf(initTime));
            ubtEvent.put("firstGetStartLocationTime", String.valueOf(firstStartLocationTime));
            ubtEvent.put("firstGetOnceLocationTime", String.valueOf(firstOnceLocationTime));
            ubtEvent.put("firstInitAppLocationTime", String.valueOf(firstAppLocationTime));
            ubtEvent.put("errorCode", lastErrorCode);
            ubtEvent.put("backgroundlocationAuthorized", backgroundPermissionGranted ? "1" : "2");
            ubtEvent.put("locationTpye", locationType);
            ubtEvent.put("hAccuracy", hAccuracy);
            ubtEvent.put("speed", lastLocation != null ? lastLocation.getSpeed() : 0F);
            ubtEvent.put("course", lastLocation != null ? lastLocation.getBearing() : 0F);
            ubtEvent.put("latitude", latitude);
            ubtEvent.put("longitude", longitude);
            ubtEvent.put("openWifi", openWifiStr);
            if (lastLocation != null) {
                ubtEvent.put("gpsAccuracy", lastLocation.getGpsAccuracyStatus());
            }
            // "1" when the whitelist's last state is "0", otherwise "2".
            ubtEvent.put("background", !isOpenBackgroundLocation ? "1" : "2");
            UbtTracker.getInstance().track(ubtEvent);
        } catch (Exception e) {
            Logger2.info(LOG_TAG, "ubtLaunchCollect Fail:" + e.getLocalizedMessage());
        }

    }

    /**
     * Records each callback as a success or failure, either for the given scene ids or, when they
     * are null, for the top activity's page name.
     */
    private void recordConsumeLocation(@Nullable AMapLocation loc, @Nullable List<String> scenceIds, boolean isSingle) {
        if (!LocationConsumeRecorder.INSTANCE.getEnableRecord()) {
            return;
        }
        LocationConsumeType locationConsumeType;
        if (isSingle) {
            locationConsumeType = LocationConsumeType.ONCE;
        } else {
            locationConsumeType = LocationConsumeType.CONTINUOUS;
        }

        double successRate = 1;
        ArrayList<String> pages = new ArrayList<>();
        if (scenceIds == null) {
            // An unknown top activity, or a failure to read it, records the page as "".
            String curPage = "";
            try {
                Activity curActivity = ActivityUtils.getTopActivity();
                if (curActivity != null) {
                    curPage = PageNameUtils.INSTANCE.getPageName(curActivity);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, e.toString(), e);
            }
            pages.add(curPage);
        }
        if (loc != null && loc.getErrorCode() == 0) {
            if (scenceIds == null) {
                LocationUtils.INSTANCE.recordPageSuccess(LocationManagerType.LOCATION_MANAGER, pages, successRate, locationConsumeType);
            } else {
                LocationUtils.INSTANCE.recordSceneSuccess(LocationManagerType.LOCATION_MANAGER, scenceIds, successRate, locationConsumeType);
            }
        } else {
            // Failures carry a snapshot of the previous lastLocation, if any, and the error code
            // as text, or "" for a null fix.
            List<HLLocation> id = new ArrayList<>();
            if (lastLocation != null) {
                id.add(new HLLocation(lastLocation));
            }
            String locErrorCode = "";
            if (loc != null) {
                locErrorCode = String.valueOf(loc.getErrorCode());
            }

            if (scenceIds == null) {
                LocationUtils.INSTANCE.recordPageFailure(LocationManagerType.LOCATION_MANAGER, pages, id, locErrorCode, locationConsumeType);
            } else {
                LocationUtils.INSTANCE.recordSceneFailure(LocationManagerType.LOCATION_MANAGER, scenceIds, id, locErrorCode, locationConsumeType);
            }
        }
    }


    /**
     * Only ONCE, ETERNA and, through its ordinal, the result event use these values in this class.
     */
    enum Type {
        ONCE,// 单次定位，只获取一次结果
        CACHE,// 取缓存
        // 始终定位
        ETERNA,
        SYSTEM,//系统定位
        AMAP,//高德定位
        NULL
    }

    /**
     * Receives SDK error codes from the continuous client and -2 from startLocation when
     * permission is missing.
     */
    public interface OnLocationErrorListener {
        void onLocationError(int errorCode, String errorInfo);
    }
}
