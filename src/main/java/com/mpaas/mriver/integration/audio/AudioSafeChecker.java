/*
 * Checks the audio URL being played through an event-bus content check and stops playback when the
 * check fails. The constructor runs a reflection lookup for the checker class, once per process.
 * run() subscribes for the "bee_check_audio_ack" reply and, two seconds later, posts the url,
 * appId and userId as "bee_check_audio". onEvent() unsubscribes on the first reply; if that reply
 * failed for this checker's URL and the URL is still the player's latest song, it stops audio and
 * sends onBackgroundAudioError to the render. destroy() drops the subscription when no reply came.
 */
package com.mpaas.mriver.integration.audio;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class AudioSafeChecker implements IEventSubscriber, Runnable {

    private static final String TAG = "jsapi:AudioSafeGuard";
    private String mUrl;
    private String mAppId;
    private String mUserId;
    /**
     * The render that receives the error event; updateBridgeContext can replace it and it may be
     * null, which onEvent only logs.
     */
    private Render mContext;
    /**
     * Process-wide flags shared by every instance: the first makes the class lookup run once, the
     * second stays false if the lookup threw.
     */
    private static boolean isSafeGuardExistChecked;
    private static boolean isSafeGuardExist;

    public AudioSafeChecker(String url, String appId, String userId, Render context) {
        checkSafeGuardExist();
        this.mUrl = url;
        this.mAppId = appId;
        this.mUserId = userId;
        this.mContext = context;
    }

    public void updateBridgeContext(Render context) {
        this.mContext = context;
    }

    private void checkSafeGuardExist() {
        if (!isSafeGuardExistChecked) {
            // Set before the lookup, so a lookup that throws is not retried by later instances.
            isSafeGuardExistChecked = true;
            try {
                Class aClass = Class.forName("com.alipay.mobile.beehive.contentsec.audio.AudioSafeGuard");
                isSafeGuardExist = aClass != null;
            } catch (Throwable e) {
                Throwable throwable = new Exception("No safeGuard exist exception,not crash",e);
                RVLogger.e(TAG, throwable);
            }
        }
    }

    @Override
    public void run() {
        RVLogger.d(TAG, "run###" );
        // A missing class is only logged; the subscription and the delayed request below still
        // happen.
        if (!isSafeGuardExist) {
            RVLogger.d(TAG, "SafeGuard not found, ignore..." );
            //不退出，不影响主流程。
        }

        //订阅，准备接受结果。
        EventBusManager.getInstance().register(this, ThreadMode.UI, "bee_check_audio_ack");

        //延迟2S发送请求。
        final Map<String, String> params = new HashMap();
        params.put("url", mUrl);
        params.put("appId", mAppId);
        params.put("userId", mUserId);
        // new Handler() binds to the calling thread's Looper, so run() must be called on a thread
        // that has one.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                EventBusManager.getInstance().post(params, "bee_check_audio");
            }
        };
        // The delay is 2000 ms; the subscription above is already registered, so the reply cannot
        // arrive before the listener exists.
        handler.postDelayed(runnable, 2000);
    }


    @Override
    public void onEvent(String event, Object data) {
        RVLogger.d(TAG, "onEvent### " + event + ", data = " + data);
        // Unsubscribes on the first event, whatever its content, so each checker handles at most
        // one reply.
        EventBusManager.getInstance().unregister(this);
        //收到请求, 如果是播放中的，而且不通过，则停止播放音乐，并且抛出错误通知。
        if (data instanceof Map) {
            Map map = (Map)data;
            String toBeCheckUrl = (String) map.get("url");
            Boolean passed = (Boolean) map.get("passed");
            final AudioDetail currentSongDetail = GlobalAudioPlayer.getInstance().getLatestSongDetail();


            // Stops only if the check failed, the reply names this checker's URL, and the latest
            // song's rawSrc is still that URL; a failed reply for a song that has already been
            // replaced leaves playback alone.
            if (!passed && currentSongDetail != null && TextUtils.equals(toBeCheckUrl, mUrl)
                    && TextUtils.equals(currentSongDetail.rawSrc, toBeCheckUrl)) {
                RVLogger.d(TAG, "Force stop by infoSec!");
                GlobalAudioPlayer.getInstance().stopAudio();

                if (mContext != null) {
                    JSONObject errJson = new JSONObject();
                    errJson.put("errCode", 10006);
                    errJson.put("errMessage", "Audio content illegal.");

                    JSONObject dataJson = new JSONObject();
                    dataJson.put("data", errJson);
                    // The JS side receives {data:{errCode:10006, errMessage:"Audio content
                    // illegal."}}.
                    final JSONObject finalDataJson = dataJson;

                    //发送onError到js(出错)
                    EngineUtils.sendToRender(mContext, "onBackgroundAudioError", finalDataJson, null);
                } else {
                    RVLogger.d(TAG, "BridgeContext is Null!");
                }
            }
        }
    }

    public void destroy() {
        RVLogger.d(TAG, "destroy### ");
        // Needed when no reply arrived, because onEvent is the only other place that unsubscribes.
        EventBusManager.getInstance().unregister(this);
    }


}
