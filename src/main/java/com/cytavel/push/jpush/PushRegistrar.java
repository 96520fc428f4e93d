/*
 * Initializes the JPush and Getui SDKs and the app's notification channels, then sends each tag or
 * alias request to both SDKs under one integer sequence number. Each request waits in
 * pendingRequests, keyed by that sequence, until a result arrives. Results from JPush
 * (onTagResult, onAliasResult) and from Getui (onSetTagCmd, onBindAliasCmd, which parse the sn
 * string back to the sequence) go through the same handlers. Timeout and server-busy codes
 * schedule a delayed resend on a main-looper handler under a fresh sequence. init must run before
 * setTags or setAlias, since it creates pendingRequests and sets the sequence to 1.
 */
package com.cytavel.push.jpush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.push.PushManager2;
import com.cytavel.push.channel.ChannelRegistry;
import com.cytavel.push.model.PushChannelInfo;
import com.cytavel.push.model.PushChannelPair;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Sets tags and aliases on JPush and Getui, retrying on transient failures.
 */
public class PushRegistrar {

  /**
   * One tag or alias request, kept as the pending record for a sequence and resent unchanged on
   * retry. tags is used only when isAliasAction is false, and alias only when it is true.
   */
  private static final class TagAliasBean {

    Set<String> tags;

    String alias;

    boolean isAliasAction;

    @Override
    public String toString() {
      return "TagAliasBean{" +
          ", tags=" + tags +
          ", alias='" + alias + '\'' +
          ", isAliasAction=" + isAliasAction +
          '}';
    }
  }

  private static final String JPUSH_TAG = "JPushRegister";
  private static final String GPUSH_TAG = "GPushRegister";
  private static PushRegistrar instance;

  private PushRegistrar() {

  }

  /**
   * Synchronized with a second null check so that concurrent first calls to getInstance create
   * only one instance, even though getInstance reads the field without a lock.
   */
  private static synchronized void createInstance() {
    if (instance == null) {
      instance = new PushRegistrar();
    }
  }

  public static PushRegistrar getInstance() {
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  private static final int RETRY_MSG_WHAT = 1;
  private static final int MAX_RETRY_COUNT = 10;
  private static final int RETRY_DELAY_MS = 5000;

  /**
   * Retries run on the main thread. Each resent request is stored and dispatched under a new
   * sequence, because the result handler already removed the old sequence's entry before
   * scheduling the retry.
   */
  private Handler retryHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == RETRY_MSG_WHAT) {
        if (msg.obj instanceof TagAliasBean) {
          log(JPUSH_TAG, "on delay time");
          sequence++;
          TagAliasBean tagAliasBean = (TagAliasBean) msg.obj;
          pendingRequests.put(sequence, tagAliasBean);
          // appContext is read once at construction, so if it is null here it stays null and the
          // request is dropped with only an error log.
          if (appContext != null) {
            dispatchRequest(appContext, sequence, tagAliasBean);
          } else {
            Log.e(JPUSH_TAG, "#unexcepted - context was null");
          }
        } else {
          Log.e(JPUSH_TAG, "#unexcepted - msg obj was incorrect");
        }
      }
    }
  };
  /**
   * Shared by all requests and only ever incremented, so the cap of 10 applies to the total number
   * of retries rather than to each request.
   */
  private int retryCount;
  /**
   * The last sequence handed out. It is incremented before each new request or retry, so after
   * init sets it to 1 the first setTags call uses 2.
   */
  private int sequence;
  /**
   * Maps a sequence to its TagAliasBean while a result is awaited. The result handlers remove the
   * entry once they handle a result for that sequence.
   */
  private SparseArray<Object> pendingRequests;
  /**
   * Captured once when the singleton is built. If it was null then, init only reports the problem
   * and neither SDK is initialized.
   */
  private final Application appContext = PushManager2.getApplication();

  public void init() {
    sequence = 1;
    pendingRequests = new SparseArray<>();
    if (appContext == null) {
      UbtTracker.getInstance().track(new CustomUbtEvent("context == null",
          "push_exception"));
      return;
    }
    // JPush setup (including channel creation) and Getui setup are timed separately and reported
    // as two events.
    long startTime = System.currentTimeMillis();
    JPushInterface.setLbsEnable(appContext, false);
    JCoreInterface.setWakeEnable(appContext, false);

    JPushInterface.setDebugMode(false);

    // Channels are created before JPushInterface.init, and each channel id is also registered with
    // JPush through setChannel.
    createNotificationChannels();

    JPushInterface.init(appContext);

    trackDuration("user_push_init_jg_duration", System.currentTimeMillis() - startTime);

    //个推
    long gtStartTime = System.currentTimeMillis();
    PushManager.getInstance().initialize(appContext);
    onInitComplete();
    trackDuration("user_push_init_gt_duration", System.currentTimeMillis() - gtStartTime);
  }

  /**
   * Sends the same client_id and duration map to both Umeng and the UBT tracker. Any exception is
   * caught here, so reporting cannot break init.
   */
  private void trackDuration(String event, long duration) {
    try {
      if (appContext == null) {
        return;
      }
      HashMap<String, String> value = new HashMap<>();
      value.put("client_id", DeviceUtils2.getDeviceId(appContext));
      value.put("duration", String.valueOf(duration));
      MobclickAgent.onEvent(appContext, event, value);
      //UBT
      UbtEvent ubtEvent = new UbtEvent(event, "platform");
      ubtEvent.setParams(value);
      UbtTracker.getInstance().track(ubtEvent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setTags(Set<String> tags) {
    TagAliasBean tagAliasBean = new TagAliasBean();
    sequence++;
    tagAliasBean.tags = tags;
    tagAliasBean.isAliasAction = false;
    dispatchRequest(appContext, sequence, tagAliasBean);
  }

  public void setAlias(String alias) {
    TagAliasBean tagAliasBean = new TagAliasBean();
    sequence++;
    tagAliasBean.alias = alias;
    tagAliasBean.isAliasAction = true;
    dispatchRequest(appContext, sequence, tagAliasBean);
  }

  void onTagResult(JPushMessage jPushMessage) {
    if (jPushMessage != null) {
      int errorCode = jPushMessage.getErrorCode();
      int sequence = jPushMessage.getSequence();
      Set<String> tags = jPushMessage.getTags();
      handleTagResult(errorCode, sequence, tags);
    }
  }

  /**
   * Shared by JPush and Getui tag results. tags is null for Getui results, which only skips the
   * first log line.
   */
  private void handleTagResult(int errorCode, int sequence, Set<String> tags) {
    if (tags != null) {
      log(JPUSH_TAG, "action - onTagOperatorResult, sequence:" + sequence + ",tags:" + tags);
    }
    if (errorCode == 0) {
      // A success from either SDK removes the pending entry and sends a local broadcast. A later
      // failure for the same sequence then finds no entry.
      pendingRequests.remove(sequence);
      Intent intentTag = new Intent("cytavel.message.livenotification.init");
      LocalBroadcastManager.getInstance(appContext).sendBroadcast(intentTag);
      log(JPUSH_TAG, "action - modify tag Success,sequence:" + sequence);
    } else {
      StringBuilder stringBuilder = new StringBuilder();
      String logs = "Failed to set tags";
      // These two codes only add an over-limit note to the log text. They are not among the
      // retried codes.
      if (errorCode == 6018 || errorCode == 20010) {
        logs += ", tags is exceed limit need to clean";
      }
      stringBuilder.append(logs).append(", errorCode:").append(errorCode);
      TagAliasBean tagAliasBean = (TagAliasBean) pendingRequests.get(sequence);
      // No pending entry means the sequence was already settled (for example by the other SDK's
      // result) or was never stored, so nothing is retried.
      if (tagAliasBean == null) {
        log(JPUSH_TAG, "获取缓存记录失败");
        return;
      }
      pendingRequests.remove(sequence);
      // shouldRetry returns false when it scheduled a retry, so the failure is logged as an error
      // only when no retry will follow.
      if (shouldRetry(errorCode, tagAliasBean)) {
        Log.e(JPUSH_TAG, stringBuilder.toString());
      }
    }
  }

  void onAliasResult(JPushMessage jPushMessage) {
    if (jPushMessage != null) {
      int errorCode = jPushMessage.getErrorCode();
      int sequence = jPushMessage.getSequence();
      String alias = jPushMessage.getAlias();
      handleAliasResult(errorCode, sequence, alias);
    }
  }

  /**
   * Same flow as handleTagResult but for aliases and without the broadcast. Getui results pass a
   * null alias.
   */
  private void handleAliasResult(int errorCode, int sequence, String alias) {
    if (!TextUtils.isEmpty(alias)) {
      log(JPUSH_TAG, "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + alias);
    }
    if (errorCode == 0) {
      pendingRequests.remove(sequence);
      log(JPUSH_TAG, "action - modify alias Success,sequence:" + sequence);
    } else {
      TagAliasBean tagAliasBean = (TagAliasBean) pendingRequests.get(sequence);
      if (tagAliasBean == null) {
        log(JPUSH_TAG, "获取缓存记录失败");
        return;
      }
      pendingRequests.remove(sequence);
      String logs = "Failed to set alias" + ", errorCode:" + errorCode;
      if (shouldRetry(errorCode, tagAliasBean)) {
        log(JPUSH_TAG, logs);
      }
    }
    // Every alias result that reaches this point is reported with its code, whether it succeeded
    // or failed. An unmatched failure returns earlier and is not reported.
    reportResultCode(errorCode);
  }

  private void reportResultCode(int errorCode) {
    HashMap<String, String> value = new HashMap<>();
    value.put("jpush_code", String.valueOf(errorCode));
    UbtTracker.getInstance().track("JPushRegistration", "平台", value);
  }

  /**
   * Stores the request, then sends it to both SDKs with the same sequence. JPush takes the int,
   * and Getui takes the decimal string as its sn, which the Getui callbacks parse back to an int.
   */
  private void dispatchRequest(Context context, int sequence, TagAliasBean tagAliasBean) {
    if (tagAliasBean == null) {
      log(JPUSH_TAG, "tagAliasBean was null");
      return;
    }
    if (context == null) {
      UbtTracker.getInstance().track(new CustomUbtEvent("handleAction context == null",
          "push_exception"));
      return;
    }

    putPending(sequence, tagAliasBean);

    if (tagAliasBean.isAliasAction) {
      JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
      //添加别名
      PushManager.getInstance().bindAlias(context,tagAliasBean.alias,String.valueOf(sequence));
    } else {
      // JPush gets the tags after filterValidTags. Getui gets the unfiltered set converted to Tag
      // objects and is skipped when the set is null or empty; for example {"a","b"} becomes a
      // two-element Tag array.
      JPushInterface.setTags(context, sequence, JPushInterface.filterValidTags(tagAliasBean.tags));
      if (tagAliasBean.tags != null&&tagAliasBean.tags.size()>0) {
        List<String> tags = new ArrayList<>(tagAliasBean.tags);
        Tag[] tagArr = new Tag[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
          Tag tag = new Tag();
          tag.setName(tags.get(i));
          tagArr[i] = tag;
        }
        //添加标签
        PushManager.getInstance().setTag(context, tagArr, String.valueOf(sequence));

      }
    }
  }

  /**
   * Returns false only when a retry was scheduled. Retries apply to codes 6002, 6014 and 30006
   * while retryCount is below 10. Any other code, a null bean or an exhausted count returns true.
   */
  private boolean shouldRetry(int errorCode, TagAliasBean bean) {
    if (errorCode == 6002 || errorCode == 6014 || errorCode == 30006) {
      // 6002: timeout; 6014 / 30006: server busy
      log(JPUSH_TAG, "need retry");
      if (bean != null) {
        if (retryCount < MAX_RETRY_COUNT) {
          retryCount++;
          Message message = new Message();
          message.what = RETRY_MSG_WHAT;
          message.obj = bean;
          // The delay grows linearly with the shared count: the first retry waits 5000 ms, the
          // third 15000 ms and the tenth 50000 ms.
          retryHandler.sendMessageDelayed(message, retryCount * RETRY_DELAY_MS);
          log(JPUSH_TAG, buildRetryMessage(bean.isAliasAction, errorCode));
          return false;
        } else {
          log(JPUSH_TAG, "超过重试次数");
        }
      }
    }
    return true;
  }

  private void putPending(int sequence, Object value) {
    pendingRequests.put(sequence, value);
  }

  private String buildRetryMessage(boolean aliasAction, int errorCode) {
    // Describes code 6002 as a timeout and every other retried code as server busy.
    return String.format(Locale.ENGLISH, "Failed to %s due to %s. Try again after 60s.",
        aliasAction ? "alias" : " tags", errorCode == 6002 ? "timeout" : "server too busy");
  }

  ///////////////////////////////////////////////////////////////////////////
  // 工具
  ///////////////////////////////////////////////////////////////////////////
  private void log(String tag, String message) {
    // Info logs appear only while PushManager2 reports that it is enabled. The Log.e calls
    // elsewhere bypass this switch.
    if (!PushManager2.isEnabled()) {
      return;
    }
    Log.i(tag, message);
  }

  /**
   * Runs only on API 26 and later. It adds a DEFAULT group of three channels to the
   * ChannelRegistry, then creates every channel held by the registry with high importance, lights,
   * vibration and an optional sound.
   */
  private void createNotificationChannels() {
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationManager nm
            = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        ChannelRegistry registry = ChannelRegistry.getInstance();
        ArrayList<PushChannelInfo> channelInfos = new ArrayList<>();
        PushChannelInfo channel = new PushChannelInfo.Builder()
            .channelId("hello_push_notify_1")
            .channelName("Hello自定义通知")
            .channelSound("android.resource://com.jingyao.easybike/raw/push_ring")
            .build();
        channelInfos.add(channel);

        channel = new PushChannelInfo.Builder()
            .channelId("high_custom_1")
            .channelName("customized_push_ring")
            .channelSound("android.resource://com.jingyao.easybike/raw/customized_push_ring")
            .build();
        channelInfos.add(channel);

        channel = new PushChannelInfo.Builder()
            .channelId("hello_push_live_notify")
            .channelName("实况通知")
            .channelSound("android.resource://com.jingyao.easybike/raw/push_ring")
            .build();
        channelInfos.add(channel);

        registry.appendChannel(new PushChannelPair("DEFAULT", channelInfos));
        // The channels are appended to the registry even when the NotificationManager is missing;
        // only their creation in the system is skipped.
        if (nm == null) {
          return;
        }

        for (PushChannelPair pair : registry.getChannels()) {
          String key = pair.getKey();
          ArrayList<PushChannelInfo> infos = pair.getValue();
          // Groups with an empty key or a null list are skipped.
          if (TextUtils.isEmpty(key) || infos == null) {
            continue;
          }
          for (PushChannelInfo info : infos) {
            NotificationChannel nc = new NotificationChannel(info.channelId,
                info.channelName, NotificationManager.IMPORTANCE_HIGH);
            nc.enableLights(true);
            nc.enableVibration(true);
            if (!TextUtils.isEmpty(info.channelSound)) {
              nc.setSound(Uri.parse(info.channelSound), null);
            }
            nm.createNotificationChannel(nc);
            JPushInterface.setChannel(appContext, info.channelId);
          }
        }
      }
    } catch (Exception e) {
      // Any exception stops channel setup and is reported as a push_exception event, while init
      // carries on.
      UbtTracker.getInstance().track(new CustomUbtEvent("initChannel", "push_exception"));
    }
  }

  //个推sdk 标签回调
  public void onSetTagCmd(SetTagCmdMessage cmdMessage){
    // Getui tag result. The sn and code strings are parsed to ints, and a non-numeric value is
    // printed and dropped, so no pending entry is cleared or retried.
    if (cmdMessage!=null){
      String sn = cmdMessage.getSn();

      try {
        int sequence = Integer.parseInt(sn);
        int errorCode = Integer.parseInt(cmdMessage.getCode());
        handleTagResult(errorCode,sequence,null);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }

    }
  }

  //个推sdk 别名回调
  public void onBindAliasCmd(BindAliasCmdMessage cmdMessage){
    if (cmdMessage!=null){
      String sn = cmdMessage.getSn();
      try {
        // Unlike the tag callback, an empty sn is skipped before parsing.
        if (!TextUtils.isEmpty(sn)){
          int sequence = Integer.parseInt(sn);
          int errorCode = Integer.parseInt(cmdMessage.getCode());
          handleAliasResult(errorCode, sequence, null);
        }

      } catch (NumberFormatException e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Empty hook, called right after Getui initialization.
   */
  private void onInitComplete() {
  }
}
