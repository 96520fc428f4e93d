// Stand-in for com.alipay.mobile.framework.MicroApplicationContext of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** The framework's context: the application and the activity on top. */
public class MicroApplicationContext implements Application.ActivityLifecycleCallbacks {
    private Application mApplication;
    private WeakReference<Activity> mTop = new WeakReference<>(null);

    /** Follows the given application (a new one replaces the one before, whose top activity is forgotten). */
    public void attach(Application application) {
        if (mApplication != application) {
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(this);
            }
            mApplication = application;
            mTop = new WeakReference<>(null);
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    private final java.util.Map<String, Object> mServices = new java.util.HashMap<>();

    /** Makes a service findable under its interface's name (a bundle's service, or a test's). */
    public synchronized <T> void registerService(String interfaceName, T service) {
        if (service == null) {
            mServices.remove(interfaceName);
        } else {
            mServices.put(interfaceName, service);
        }
    }

    /** A bundle's service registered under an interface name; the media video, image and local-id services have stand-ins, any other unregistered one is null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getExtServiceByInterface(String interfaceName) {
        Object service = mServices.get(interfaceName);
        if (service == null && com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService.class.getName().equals(interfaceName)) {
            service = new com.alipay.android.phone.mobilecommon.multimedia.api.LocalVideoService();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService.class.getName().equals(interfaceName)) {
            return findServiceByInterface(interfaceName);
        } else if (service == null && com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService.class.getName().equals(interfaceName)) {
            service = new com.alipay.android.phone.mobilecommon.multimedia.api.LocalIdToolService();
            mServices.put(interfaceName, service);
        }
        return (T) service;
    }

    /**
     * The framework service registered under an interface name; the RPC, config, task-schedule, image, music,
     * album (PhotoService), camera (CaptureService) and local-id tool services are the framework's own (made on
     * first use), any other unregistered one is null.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findServiceByInterface(String interfaceName) {
        Object service = mServices.get(interfaceName);
        if (service == null && com.alipay.mobile.framework.service.common.RpcService.class.getName().equals(interfaceName)) {
            service = new com.alipay.mobile.framework.service.common.RpcService();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.mobile.base.config.ConfigService.class.getName().equals(interfaceName)) {
            service = new com.alipay.mobile.base.config.impl.ConfigServiceImpl();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.mobile.framework.service.common.TaskScheduleService.class.getName().equals(interfaceName)) {
            service = new com.alipay.mobile.framework.service.common.TaskScheduleService();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService.class.getName().equals(interfaceName)) {
            service = new com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.multimedia.apxmmusic.APMusicPlayerService.class.getName().equals(interfaceName)
                && getApplicationContext() != null) {
            service = new com.alipay.multimedia.apxmmusic.APMusicPlayerService(getApplicationContext());
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor.class.getName().equals(interfaceName)) {
            service = new com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageProcessor();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.mobile.beehive.service.PhotoService.class.getName().equals(interfaceName)) {
            service = new com.alipay.mobile.beehive.service.SystemPhotoService();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.mobile.beehive.capture.service.CaptureService.class.getName().equals(interfaceName)) {
            service = new com.alipay.mobile.beehive.capture.service.SystemCaptureService();
            mServices.put(interfaceName, service);
        } else if (service == null && com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService.class.getName().equals(interfaceName)) {
            return getExtServiceByInterface(interfaceName);
        }
        return (T) service;
    }

    public Application getApplicationContext() {
        return mApplication;
    }

    public WeakReference<Activity> getTopActivity() {
        return mTop;
    }

    /** The app on top: the one its top activity shows (null when none is shown). */
    public com.alipay.mobile.framework.app.MicroApplication getTopApplication() {
        Activity top = mTop.get();
        return top == null ? null : new com.alipay.mobile.framework.app.MicroApplication(top);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTop = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mTop.get() == activity) {
            mTop = new WeakReference<>(null);
        }
    }

    /** Starts an activity from the app on top (from the application when none is shown). */
    public void startActivity(com.alipay.mobile.framework.app.MicroApplication app, android.content.Intent intent) {
        Activity from = app == null ? null : app.getActivity();
        if (from != null) {
            from.startActivity(intent);
        } else {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }
}
