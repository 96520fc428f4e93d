/*
 * Connects message colleagues, registered per business id, to one shared custom view and to the
 * current top activity. The lazily created singleton registers a static activity lifecycle tracker
 * with the application when it is constructed, and a config flag can switch colleague registration
 * off. showPlatformMessage binds a colleague to the live top activity and feeds it data. show and
 * hide hand that colleague to the shared view, which then displays or cancels it.
 */
package com.cytavel.messagekit.listener;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.cytavel.component.logger.Logger;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.messagekit.impl.ActivityLifecycleTracker;
import com.cytavel.messagekit.view.HLMessageCustomView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息中介者实现类
 */
public class ConcreteMessageMediator extends MessageMediator {


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ConcreteMessageMediator instance;

    /**
     * Static, so getLifecycleTracker works before getInstance, but it is registered with the
     * application only when the singleton is built.
     */
    private static final ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker();

    private final Map<String, MessageColleague> colleagues = new HashMap<>();

    /**
     * One view is reused for every business id, so show or hide switches it to that id's colleague
     * before acting.
     */
    private final HLMessageCustomView customView = new HLMessageCustomView();

    private ConcreteMessageMediator() {
        Utils.getApp().registerActivityLifecycleCallbacks(lifecycleTracker);
    }


    public static ConcreteMessageMediator getInstance() {
        if (instance == null) {
            synchronized (ConcreteMessageMediator.class) {
                if (instance == null) {
                    instance = new ConcreteMessageMediator();
                }
            }
        }
        return instance;
    }


    public static ActivityLifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }


    /**
     * 注册视图同事类
     */
    public void registerColleague(String businessId, MessageColleague messageColleague) {
        // A missing flag defaults to true, and a null result also allows registration; only an
        // explicit false skips it, and it does so silently.
        Boolean userIMCustomPush = ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("user_im_custom_push", true);
        if (userIMCustomPush == null || userIMCustomPush) {
            // A second registration under the same id replaces the earlier colleague.
            colleagues.put(businessId, messageColleague);
            messageColleague.setMediator(this);
        }

    }


    /**
     * 显示平台消息
     */
    public void showPlatformMessage(String data, String businessId) {

        Logger.i("platformMessage HLMessageConcreteMediator show  data:" + data + ",key:" + businessId);

        WeakReference<Activity> weakReference = getTopActivityRef();
        if (weakReference == null || weakReference.get() == null) {
            Logger.i("platformMessage HLMessageConcreteMediator weakReference == null");
            return;
        }

        if (colleagues.containsKey(businessId)) {
            MessageColleague colleague = colleagues.get(businessId);
            if (colleague != null) {
                Logger.i("platformMessage HLMessageConcreteMediator colleague init");
                // init runs first with the live activity, then initData receives the raw data
                // string; both return the colleague, so the calls chain.
                colleague.init(weakReference.get()).initData(data);
            }
        }
    }

    /**
     * 显示消息，参数一表示消息id
     */
    @Override
    public void show(String businessId) {
        Logger.i("platformMessage HLMessageConcreteMediator show  businessId:" + businessId);
        if (colleagues.containsKey(businessId)) {
            customView.setMessageColleague(colleagues.get(businessId)).show();
        }
    }

    /**
     * 隐藏消息
     */
    @Override
    public void hide(String businessId) {
        Logger.i("platformMessage HLMessageConcreteMediator hide  businessId:" + businessId);
        if (colleagues.containsKey(businessId)) {
            customView.setMessageColleague(colleagues.get(businessId)).cancel();
        }
    }

    public boolean isRegistered(String businessId) {
        return colleagues.containsKey(businessId);
    }

    /**
     * 获取当前最上层的activity
     *
     * @return Activity
     */
    public static WeakReference<Activity> getTopActivityRef() {
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity == null) {
            Logger.e("platformMessage HLMessageConcreteMediator Couldn't get top Activity.");
            return null;
        }
        // Finishing or destroyed activities are rejected too, so callers get null rather than a
        // reference to a dying activity.
        if (currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            Logger.e("platformMessage HLMessageConcreteMediator  " + currentActivity + " is useless");
            return null;
        }
        return new WeakReference<>(currentActivity);
    }
}
