/*
 * Connects a video player's event bus to frame-based porn detection. The constructor subscribes to
 * init, player-state, frame-capture-ack and statistics events and routes each through
 * dispatchEvent. doInit reads remote config and then runs a chain of early exits: native detection
 * off, whitelisted appId, empty videoId, whitelisted protocol or domain, or a local file with
 * local detection off. Only if every check passes does it build the PornDetector and
 * AlgoScheduler. The scheduler's tick posts a capture-one-frame request, the frame ack is fed to
 * the detector, and the detector's verdict turns the scheduler's activation on or off. Until
 * doInit gets that far, both objects stay null, so start, pause, stop and frame acks do nothing.
 */
package com.alipay.mobile.beehive.contentsec;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.contentsec.algorithm.PornDetector;
import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.contentsec.schedule.AlgoScheduler;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.Map;

public class ContentSecCenter {
    private static final String TAG = "[ConSecurity]ContentSecCenter";
    
    /**
     * Defaults apply when ConfigService has no value. The same object is handed to both the
     * detector and the scheduler.
     */
    private VideoPornDetectConfig mConfig = new VideoPornDetectConfig();
    
    private PornDetector mPornDetector;
    
    private AlgoScheduler mAlgoScheduler;
    
    private BeeEventBus mEventBus;
    
    public ContentSecCenter(BeeEventBus eventBus) {
        mEventBus = eventBus;
        if (mEventBus != null) {
            ArrayList<String> typeList = new ArrayList<>();
            
            typeList.add("beebus://consec/do_init");
            typeList.add("beebus://playerinfo/player_playing");
            typeList.add("beebus://playerinfo/player_paused");
            typeList.add("beebus://playerinfo/player_stopped");
            typeList.add("beebus://consec/capture_one_frame_ack");
            typeList.add("beebus://playerinfo/player_statistics");
            
            // Every subscribed event is reported as consumed and handled synchronously in
            // dispatchEvent.
            mEventBus.addListener(typeList, new BeeEventBus.IEventListener() {
                @Override
                public boolean consumeEvent(PlayerEvent event) {
                    LogUtils.debug2(TAG, "consumeEvent, event=" + event);
                    
                    dispatchEvent(event);
                    
                    return true;
                }
            });
        }
    }
    
    public void doInit(Map<String,Object> data) {
        LogUtils.debug2(TAG, "doInit, data=" + data);
        
        // 获取config
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            // If the service is missing or the key is empty, mConfig keeps whatever values it
            // already had.
            String configStr = configService.getConfig("BeeVideoPornFrameDetect");
            if (!TextUtils.isEmpty(configStr)) {
                LogUtils.warn2(TAG, "doInit, config=" + configStr);
                mConfig.parseConfig(configStr);
                LogUtils.warn2(TAG, "doInit, parse config from ConfigService, mConfig=" + mConfig);
            }
        }
        LogUtils.debug2(TAG, "doInit, mConfig=" + mConfig);
        
        // enableNative未开启则直接返回
        if (!mConfig.enableNative) {
            LogUtils.error2(TAG, "doInit, enableNative=" + mConfig.enableNative + ", do not call porn detect!!! ");
            return;
        }
        
        // 获取业务参数
        String businessId = getStringFromMap(data, "businessId");
        String appId = getStringFromMap(data, "appId");
        String appVersion = getStringFromMap(data, "appVersion");
        String videoId = getStringFromMap(data, "videoId");
        LogUtils.debug2(TAG, "doInit, businessId=" + businessId + ", appId=" + appId + ", videoId=" + videoId);
        
        // appId在白名单中则直接返回
        if (!TextUtils.isEmpty(mConfig.appIdWhiteList) && !TextUtils.isEmpty(appId) 
                && mConfig.appIdWhiteList.contains(appId)) {
            LogUtils.error2(TAG, "doInit, appId=" + appId + " is in white list, do not call porn detect!!! ");
            return;
        }
        
        // videoId无效则直接返回
        if (TextUtils.isEmpty(videoId)) {
            LogUtils.error2(TAG, "doInit, videoId invalid, do not call porn detect!!! ");
            return;
        }
        
        // 解析出videoId的 protocol 
        String proto = null;
        int pos = videoId.indexOf("://");
        if (pos >= 0) {
            proto = videoId.substring(0, pos);
        } else {
            if (videoId.startsWith("/")) {
                proto = "file";
            } else {
                proto = "vid";
            }
        }
        LogUtils.warn2(TAG, "doInit, proto=" + proto);
        // This is only reachable when videoId starts with "://", which leaves an empty prefix.
        if (TextUtils.isEmpty(proto)) {
            // protocol 为空直接返回
            LogUtils.error2(TAG, "doInit, videoId protocol invalid, do not call porn detect!!! ");
            return;
        }
        
        // protocol在白名单中则直接返回
        if (!TextUtils.isEmpty(mConfig.protocolWhiteList) 
                && containsProtocol(mConfig.protocolWhiteList, proto)) {
            LogUtils.error2(TAG, "doInit, protocol is in white list, do not call porn detect!!! ");
            return;
        }
        
        // domain在白名单中则直接返回
        if (!TextUtils.isEmpty(mConfig.domainWhiteList)) {
            // Each ';'-separated entry is checked as a substring of the full videoId, not as a
            // parsed host.
            String[] domainArray = mConfig.domainWhiteList.split(";");
            if (domainArray != null && domainArray.length > 0) {
                for (String domain : domainArray) {
                    if (videoId.contains(domain)) {
                        LogUtils.error2(TAG, "doInit, domain is in white list, do not call porn detect!!! ");
                        return;
                    }
                }
            }
        }
        
        // 本地播放且enableLocal未开启则直接返回
        if (!mConfig.enableLocal && "file".equals(proto)) {
            LogUtils.error2(TAG, "doInit, local detect is disabled, do not call porn detect!!! ");
            return;
        }
        
        // 调用初始化接口，开启模块
        mPornDetector = new PornDetector(businessId, appId, videoId, appVersion);
        // The scheduler's callback requests a frame on the shared bus. The player's answer comes
        // back as capture_one_frame_ack and is routed to mPornDetector.process.
        mAlgoScheduler = new AlgoScheduler(new AlgoScheduler.IScheduleListener() {
            @Override
            public void onSchedule() {
                LogUtils.debug2(TAG, "AlgoScheduler Activated, send TYPE_CAPTURE_ONE_FRAME");
                PlayerEvent event = new PlayerEvent("beebus://consec/capture_one_frame");
                mEventBus.postEvent(event);
            }
        });
        mPornDetector.setConfig(mConfig);
        mAlgoScheduler.setConfig(mConfig);
        // A suspected frame activates the scheduler and a clean result deactivates it, so the
        // detector's output drives the capture loop.
        mPornDetector.setListener(new PornDetector.IDetectListener() {
            @Override
            public void onDetectResult(boolean suspected) {
                mAlgoScheduler.setActivated(suspected);
            }
        });
    }
    
    private void dispatchEvent(PlayerEvent event) {
        if (event == null) {
            return;
        }
        
        if ("beebus://consec/do_init".equals(event.type)) {
            // A do_init event without data is ignored, and the module stays uninitialised.
            if (event.data != null) {
                doInit((Map<String, Object>) event.data);
            }
        } else if ("beebus://playerinfo/player_playing".equals(event.type)) {
            start();
        } else if ("beebus://playerinfo/player_paused".equals(event.type)) {
            pause();
        } else if ("beebus://playerinfo/player_stopped".equals(event.type)) {
            stop();
        } else if ("beebus://consec/capture_one_frame_ack".equals(event.type)) {
            if (event.data != null && mPornDetector != null) {
                Map<String, Object> data = (Map<String, Object>) event.data;
                mPornDetector.process(data);
            }
        } else if ("beebus://playerinfo/player_statistics".equals(event.type)) {
            if (event.data != null && mAlgoScheduler != null) {
                Map<String, Object> data = (Map<String, Object>) event.data;
                mAlgoScheduler.setStatisticsData(data);
            }   
        }
    }
    
    /**
     * 恢复执行
     */
    public void start(){
        LogUtils.debug2(TAG, "start");
        if (mConfig != null && mAlgoScheduler != null) {
            mAlgoScheduler.start();
        }
    }
    
    /**
     * 暂停执行
     */
    public void pause() {
        LogUtils.debug2(TAG, "start");
        if (mAlgoScheduler != null) {
            mAlgoScheduler.stop();
        }
    }
    
    /**
     * 停止执行
     */
    public void stop(){
        LogUtils.debug2(TAG, "stop");
        if (mAlgoScheduler != null && mPornDetector != null) {
            mAlgoScheduler.stop();
            mPornDetector.stop();
        }   
    }
    
    /**
     * Finds proto in list as a whole token, meaning it must not be bordered by scheme characters
     * on either side. For example, with list "https;rtmp" and proto "http", the hit at index 0 has
     * 's' at index 4, so endOk fails and no further hit exists, giving false. With proto "rtmp",
     * index 6 is preceded by ';' and ends at the list length, giving true.
     */
    private static boolean containsProtocol(String list, String proto) {
        int idx = list.indexOf(proto);
        while (idx >= 0) {
            int end = idx + proto.length();
            boolean startOk = idx == 0 || !isSchemeChar(list.charAt(idx - 1));
            boolean endOk = end == list.length() || !isSchemeChar(list.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            // The search restarts one past the previous hit, so overlapping occurrences are still
            // examined.
            idx = list.indexOf(proto, idx + 1);
        }
        return false;
    }
    
    private static boolean isSchemeChar(char c) {
        // These are the characters RFC 3986 allows in a URI scheme, so any other character, such
        // as ';', ',' or a space, acts as a separator.
        return Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.';
    }
    
    /**
     * Returns "" instead of null for a missing map, a missing key or a non-String value, which
     * lets callers test everything with TextUtils.isEmpty.
     */
    private String getStringFromMap(Map<String, Object> map, String key) {
        String value = "";
        if (map != null && !TextUtils.isEmpty(key)) {
            Object obj = map.get(key);
            if (obj != null && obj instanceof String) {
                value = (String) obj;
            }
        }
        return value;
    }
}
