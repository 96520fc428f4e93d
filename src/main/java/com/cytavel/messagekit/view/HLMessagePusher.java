/*
 * Singleton that lets pages opt into in-app message pushes and forwards pushes from two broadcast
 * receivers to MessageDispatcher. Each receive and show entry point first checks the
 * message_push_switch flag in the Platform module config, then hands the page to MessageManager.
 * Receive also registers one shared page receiver for each activity class name not yet in
 * receiveSet. That receiver calls back onReceive, which queues the push together with whatever
 * listener was stored last; the separately set-up global receiver calls onReceiveGlobalMessage
 * instead. Unregistering matches a context's class name against receiveSet and drops the shared
 * receiver once the set is empty.
 */
package com.cytavel.messagekit.view;

import android.app.Activity;
import android.content.Context;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.util.ReceiverUtils;
import com.cytavel.component.logger.Logger;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigStore;
import com.cytavel.messagekit.engine.dispatch.MessageDispatcher;
import com.cytavel.messagekit.engine.model.HLMessageData;
import com.cytavel.messagekit.engine.receiver.HLTCPGlobalMessageReceiver;
import com.cytavel.messagekit.engine.receiver.HLTCPMessageReceiver;
import com.cytavel.messagekit.listener.MessageManager;
import com.cytavel.messagekit.listener.MessageShower;

import java.util.HashSet;

public class HLMessagePusher implements HLTCPGlobalMessageReceiver.GlobalMessageListener, HLTCPMessageReceiver.MessageListener {

    /**
     * Bubble style passed through to MessageManager; the show overloads without a style use
     * Dark_Rectangle.
     */
    public enum HLMessageStyleType {
        Dark_Rectangle(),//深色方形气泡
        Light_RoundedRectangle//浅色圆角方形气泡
    }

    /**
     * Volatile so the double-checked lazy initialisation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile HLMessagePusher mMessagePusher;
    /**
     * Class names of activities that got the page receiver; HashSet.add returning false for a
     * repeated name is what stops a second registration for another page of the same class.
     */
    private final HashSet<String> receiveSet = new HashSet<>();

    private HLTCPGlobalMessageReceiver tcpGlobalMessageReceiver;

    private HLTCPMessageReceiver tcpMessageReceiver;

    /**
     * Listener handed to MessageDispatcher with every page push; activity registration sets it,
     * while fragment registration, every show call and unregisterListener clear it, so it reflects
     * the most recent of those calls.
     */
    private MessageShower hlMessageShowListener;

    private HLMessagePusher() {

    }

    /**
     * The unlocked read skips the lock once the instance exists; the second check inside the lock
     * stops two racing threads from both constructing one.
     */
    public static HLMessagePusher getInstance() {
        if (mMessagePusher == null) {
            synchronized (HLMessagePusher.class) {
                if (mMessagePusher == null) {
                    mMessagePusher = new HLMessagePusher();
                }
            }
        }
        return mMessagePusher;
    }

    /**
     * The non-TCP variants pass showLayout true and the TCP variants pass false; apart from that
     * flag both go down the same registration path.
     */
    public void receiveMessage(BaseActivity activity, String source) {
        receive(activity, source, true, null);
    }

    public void receiveWebViewMessage(Activity activity, String source, MessageShower messageShowListener) {
        receive(activity, source, true, messageShowListener);
    }

    public void receiveMessage(BaseFragment fragment, String source) {
        receive(fragment, source, true);
    }

    public void receiveMessageTCP(BaseActivity activity, String source) {
        receive(activity, source, false, null);
    }

    public void receiveWebViewMessageTCP(Activity activity, String source, MessageShower messageShowListener) {
        receive(activity, source, false, messageShowListener);
    }

    public void receiveMessageTCP(BaseFragment fragment, String source) {
        receive(fragment, source, false);
    }

    /**
     * Returns early when the switch is off, leaving any stored listener as it was. Only when
     * MessageManager accepts the registration is the receiver set up (first time for this class
     * name) and the listener replaced, so a rejected registration keeps the previous listener.
     */
    private void receive(Activity activity, String source, boolean showLayout, MessageShower messageShowListener) {
        if (!getDynamicConfig()) {
            return;
        }
        if (MessageManager.getInstance().registerActivity(activity, source, showLayout, messageShowListener)) {
            if (receiveSet.add(activity.getClass().getName())) {
                setupTCPMessageReceiver(activity.getBaseContext());
            }
            this.hlMessageShowListener = messageShowListener;
        }
    }

    /**
     * Clears the stored listener before anything else, so later page pushes are dispatched with a
     * null listener. The receiver goes on the hosting activity; when the fragment has no activity
     * or that activity class is already recorded, only a log line is written.
     */
    private void receive(BaseFragment fragment, String source, boolean showLayout) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        if (MessageManager.getInstance().registerFragment(fragment, source, showLayout)) {
            if (fragment.getActivity() != null && receiveSet.add(fragment.getActivity().getClass().getName())) {
                setupTCPMessageReceiver(fragment.getActivity());
            } else {
                Logger.i("platformMessage receiveMessage  fragment:" + fragment.getClass().getName());
            }
        }
    }

    public void showMessage(Context context, String source, HLMessageCallback callBack) {
        showMessage(context, source, HLMessageStyleType.Dark_Rectangle, callBack);
    }

    public void showWebViewMessage(Context context, String source, HLMessageCallback callBack, MessageShower messageShowListener) {
        showWebViewMessage(context, source, HLMessageStyleType.Dark_Rectangle, callBack, messageShowListener);
    }

    public void showMessage(BaseFragment fragment, String source, HLMessageCallback callBack) {
        showMessage(fragment, source, HLMessageStyleType.Dark_Rectangle, callBack);
    }

    /**
     * Each show variant clears the stored page listener and checks the switch before delegating; a
     * listener passed to showWebViewMessage goes straight to MessageManager and is not stored
     * here.
     */
    public void showMessage(Context context, String source, HLMessageStyleType messageStyleType, HLMessageCallback callBack) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        MessageManager.getInstance().show(context, source, messageStyleType, callBack, null);
    }

    public void showWebViewMessage(Context context, String source, HLMessageStyleType messageStyleType, HLMessageCallback callBack, MessageShower messageShowListener) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        MessageManager.getInstance().show(context, source, messageStyleType, callBack, messageShowListener);
    }

    public void showMessage(BaseFragment fragment, String source, HLMessageStyleType messageStyleType, HLMessageCallback callBack) {
        hlMessageShowListener = null;
        if (!getDynamicConfig()) {
            return;
        }
        MessageManager.getInstance().showForFragment(fragment, source, messageStyleType, callBack);
    }

    /**
     * Matches on class name only. The shared receiver is dropped once no activity remains, so the next
     * setup creates a new one. Exceptions from unregistering, such as for a receiver not
     * registered with this context, are logged and swallowed.
     */
    public void unregisterReceiver(Context context) {
        if (context == null) return;
        try {
            // The receiver is only unregistered for a context whose class name is recorded in
            // receiveSet, and only while a receiver exists.
            if (tcpMessageReceiver != null && receiveSet.contains(context.getClass().getName())) {
                context.unregisterReceiver(tcpMessageReceiver);
                receiveSet.remove(context.getClass().getName());
                if (receiveSet.isEmpty()) {
                    tcpMessageReceiver = null;
                }
            }
        } catch (Exception e) {
            Logger.e("platformMessage unregisterReceiver  error:" + e.getMessage());
        }
    }

    public void unregisterListener() {
        hlMessageShowListener = null;
    }

    /**
     * Failures from MessageManager.cancel are logged, not thrown to the caller.
     */
    public void cancel(String source) {
        try {
            MessageManager.getInstance().cancel(source);
        } catch (Exception e) {
            Logger.e("platformMessage cancel  error:" + e.getMessage());
        }
    }

    /**
     * One receiver instance is shared by all pages: it is created lazily, wired back to this
     * object's onReceive, then registered on each context passed in.
     */
    private void setupTCPMessageReceiver(Context context) {
        if (tcpMessageReceiver == null) {
            tcpMessageReceiver = new HLTCPMessageReceiver();
            tcpMessageReceiver.setListener(this);
        }
        ReceiverUtils.registerDefaultReceiver(context, tcpMessageReceiver);
    }

    /**
     * Public and not gated by the config switch; once created, the global receiver is kept for the
     * life of the singleton because nothing here clears it.
     */
    public void setupGlobalTCPMessageReceiver(Context context) {
        if (tcpGlobalMessageReceiver == null) {
            tcpGlobalMessageReceiver = new HLTCPGlobalMessageReceiver();
            tcpGlobalMessageReceiver.setListener(this);
        }
        ReceiverUtils.registerDefaultReceiver(context, tcpGlobalMessageReceiver);
    }

    @Override
    public void onReceive(HLMessageData hlMessageData) {
        Logger.i("platformMessage onReceive");
        // The listener is read when the push arrives, not when the page registered, so a later
        // show or fragment registration changes what this push gets.
        MessageDispatcher.getInstance().enqueuePagePush(hlMessageData, hlMessageShowListener, 0);
    }

    @Override
    public void onReceiveGlobalMessage(HLMessageData hlMessageData) {
        // Global pushes carry no page listener.
        MessageDispatcher.getInstance().enqueueOverallPush(hlMessageData, 0);
    }

    /**
     * A missing key defaults to true and a null Boolean also yields true, so pushes stay on unless
     * the config explicitly says false.
     */
    private boolean getDynamicConfig() {
        ConfigStore configStore = ConfigCenterManager.getInstance2().getModuleConfig("Platform");
        Boolean result = configStore.getBoolean("message_push_switch", true);
        return result != null ? result.booleanValue() : true;
    }

}
