/*
 * Routes platform messages to the page that should show them. Activities register by local class
 * name and fragments by business id, both only when logged in. Each registration points the shared
 * MessageProxy at a scene to watch that id and, for business pushes, asks MessageDispatcher to
 * show messages for it. dispatch picks a scene in the order page push, bound activity, registered
 * fragment, global, and on success records the shown id and activity. showDialog keeps one dialog
 * on the top activity, and cancel clears queued page pushes, unregisters receivers and dismisses
 * that dialog.
 */
package com.cytavel.messagekit.listener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.engine.dispatch.MessageDispatcher;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.impl.HLMessageActivityScene;
import com.cytavel.messagekit.impl.HLMessageCustomScene;
import com.cytavel.messagekit.impl.HLMessageFragmentListenerScene;
import com.cytavel.messagekit.impl.HLMessageFragmentScene;
import com.cytavel.messagekit.impl.HLMessageGlobalScene;
import com.cytavel.messagekit.impl.HLMessageScene;
import com.cytavel.messagekit.util.MessageUtils;
import com.cytavel.messagekit.view.HLMessageCallback;
import com.cytavel.messagekit.view.HLMessageDialog;
import com.cytavel.messagekit.view.HLMessagePusher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 消息管理器
 */
public class MessageManager {

    private static volatile MessageManager instance;
    /**
     * Only one dialog exists at a time: showDialog dismisses and replaces it, and cancel clears
     * it.
     */
    private HLMessageDialog dialog;


    /**
     * Holds the last activity passed to registerActivity or show; getTopActivityName and
     * toLocalClassName read through it. It is weak, so it never keeps a destroyed activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Holds the activity of the scene that last displayed successfully in dispatch, read by
     * getLastActivity.
     */
    private WeakReference<Activity> currentActivityRef;

    /**
     * Keys are local class names from getLocalClassName, mapped to business ids; re-registering
     * the same activity class overwrites its id.
     */
    private final Map<String, String> activityBusinessIds = new ArrayMap<>();

    /**
     * WeakHashMap holds its key strings weakly, so an entry can disappear once nothing else
     * references the key; the fragments are held strongly as values.
     */
    private final WeakHashMap<String, BaseFragment> fragmentsByBusinessId = new WeakHashMap<>();

    /**
     * Shared by dispatch and both register methods, so each call first sets the scene it needs.
     */
    private final MessageProxy messageProxy = new MessageProxy();

    private final HLMessageScene pageHandler = new HLMessageCustomScene();

    private final HLMessageScene activityHandler = new HLMessageActivityScene();

    private final HLMessageScene fragmentHandler = new HLMessageFragmentScene();

    private final HLMessageScene fragmentPushHandler = new HLMessageFragmentListenerScene();

    private final HLMessageScene defaultHandler = new HLMessageGlobalScene();


    /**
     * Set only by a successful dispatch and cleared by cancel.
     */
    private String currentBusinessId;


    /**
     * Uses double-checked locking, and the volatile field makes the constructed instance visible
     * to other threads.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }


    /**
     * 注册业务支持Fragment
     */
    public boolean registerFragment(BaseFragment fragment, String businessId, boolean classBusinessPush) {
        // A fragment not yet attached to an activity is rejected.
        if (fragment == null || businessId == null || fragment.getActivity() == null) {
            return false;
        }

        if (!MessageUtils.isLoggedIn())
            return false;

        // A later registration under the same id replaces the fragment.
        fragmentsByBusinessId.put(businessId, fragment);

        // Leaves the proxy pointing at the fragment-push scene until another call sets a new
        // target.
        messageProxy.setTarget(fragmentPushHandler)
                .cancel(businessId);

        if (classBusinessPush) {
            MessageDispatcher.getInstance().showLumosMessage(businessId, null);
        }

        return true;

    }

    /**
     * 注册业务支持Activity
     */
    public boolean registerActivity(Activity activity, String businessId, boolean classBusinessPush, MessageShower messageShower) {

        if (activity == null || activity.isFinishing() || businessId == null) {
            return false;
        }

        if (!MessageUtils.isLoggedIn())
            return false;

        // Only the most recent activity is kept; an earlier registered one drops out of
        // activityRef, but its id mapping stays.
        activityRef = new WeakReference<>(activity);

        activityBusinessIds.put(activity.getLocalClassName(), businessId);

        messageProxy.setTarget(activityHandler)
                .cancel(businessId);

        if (classBusinessPush) {
            MessageDispatcher.getInstance().showLumosMessage(businessId, messageShower);
        }

        return true;
    }


    /**
     * 显示
     */
    public void show(Context context, String businessId,
                     HLMessagePusher.HLMessageStyleType styleType,
                     HLMessageCallback messageCallback, MessageShower messageShower) {

        if (context == null || businessId == null) {
            //回调显示完成
            if (messageCallback != null)
                messageCallback.onShowFinish(false);
            return;
        }

        if (!MessageUtils.isLoggedIn()) {
            if (messageCallback != null)
                messageCallback.onShowFinish(false);
            return;
        }


        // Non-Activity contexts report false to the callback.
        if (context instanceof Activity) {
            // Like registerActivity, this rebinds the tracked activity and the class-name mapping
            // before showing.
            activityRef = new WeakReference<>((Activity) context);

            this.activityBusinessIds.put(((Activity) context).getLocalClassName(), businessId);

            // The wrapper lets the dispatcher call back without checking for a null caller
            // callback.
            MessageDispatcher.getInstance()
                    .showPlatformMessage(businessId, styleType, new HLMessageCallback() {
                        @Override
                        public void onShowFinish(boolean show) {
                            if (messageCallback != null)
                                messageCallback.onShowFinish(show);
                        }
                    }, messageShower);
        } else if (messageCallback != null) {
            messageCallback.onShowFinish(false);
        }
    }


    /**
     * 显示
     */
    public void showForFragment(BaseFragment fragment, String businessId, HLMessagePusher.HLMessageStyleType styleType, HLMessageCallback messageCallback) {

        if (fragment == null || businessId == null) {
            //回调显示完成
            if (messageCallback != null)
                messageCallback.onShowFinish(false);
            return;
        }

        if (!MessageUtils.isLoggedIn()) {
            if (messageCallback != null)
                messageCallback.onShowFinish(false);
            return;
        }

        // An id that is already mapped keeps its existing fragment, so this fragment is added only
        // for a new id, and no attachment check is made here.
        if (!fragmentsByBusinessId.containsKey(businessId))
            fragmentsByBusinessId.put(businessId, fragment);

        MessageDispatcher.getInstance()
                .showPlatformMessage(businessId, styleType, new HLMessageCallback() {
                    @Override
                    public void onShowFinish(boolean show) {
                        if (messageCallback != null)
                            messageCallback.onShowFinish(show);
                    }
                }, null);
    }


    /**
     * 获取当前消息的businessId
     */
    public String getCurrentBusinessId() {
        return currentBusinessId;
    }


    /**
     * 获取当前（上次）消息所显示的Activity
     */
    public Activity getLastActivity() {
        // Null until a dispatch succeeds with a scene that has an activity, and null again once
        // that activity is collected.
        return currentActivityRef != null && currentActivityRef.get() != null ? currentActivityRef.get() : null;
    }

    /**
     * 是否存在activity绑定
     */
    public boolean hasActivityBinding() {
        // The system's top activity name is reduced to a local class name to match the keys.
        return activityBusinessIds.containsKey(toLocalClassName(getTopActivityName()));
    }

    /**
     * Strips the bound activity's package plus a dot so the name matches getLocalClassName keys:
     * with package p.q, p.q.ui.HomeActivity becomes ui.HomeActivity. A name outside the package, a
     * name equal to the prefix, or a call with no bound activity returns the name unchanged.
     */
    private String toLocalClassName(String name) {
        Activity activity = getActivity();
        if (name == null || activity == null)
            return name;
        String prefix = activity.getPackageName() + ".";
        return name.startsWith(prefix) && name.length() > prefix.length() ? name.substring(prefix.length()) : name;
    }


    /**
     * 是否存在fragment中包含该businessId
     */
    public boolean hasFragmentForModels(java.util.List<HLMessageModel> models) {
        if (models == null)
            return false;
        // Matches registration only and does not check visibility, unlike isFragmentShowing.
        for (HLMessageModel model : models) {
            // A null model or page list is skipped.
            if (model == null || model.getPages() == null)
                continue;
            for (String p : model.getPages()) {
                if (fragmentsByBusinessId.containsKey(p)) {
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * 判断该消息所绑定的Fragment是否显示中
     */
    public boolean isFragmentShowing(HLMessageModel model) {
        if (model == null || model.getPages() == null)
            return false;

        for (String p : model.getPages()) {
            if (fragmentsByBusinessId.containsKey(p)) {
                BaseFragment baseFragment = fragmentsByBusinessId.get(p);
                // A registered fragment counts only while isShow reports true; an entry whose
                // fragment is null is skipped.
                if (baseFragment != null && baseFragment.isShow()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 找到该消息所绑定的显示中的页面
     */
    public String findShowingPage(HLMessageModel model) {

        if (model == null || model.getPages() == null)
            return null;

        // Holds the business id bound to the activity on top of the task, or null if that activity
        // is not registered.
        String cActivityBusinessId = getActivityBusinessId();

        // Pages are checked in list order and the first hit wins: with pages [A, B], where A is a
        // showing fragment and B is the top activity's id, A is returned.
        for (String p : model.getPages()) {
            if (!TextUtils.isEmpty(cActivityBusinessId) && cActivityBusinessId.equals(p)) {
                return p;
            }
            if (fragmentsByBusinessId.containsKey(p)) {
                BaseFragment baseFragment = fragmentsByBusinessId.get(p);
                if (baseFragment != null && baseFragment.isShow()) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * 获取当前最上层的ActivityName
     *
     */
    public String getTopActivityName() {

        // The tracked activity is used only to reach the system service; the name comes from the
        // first running task's top activity, fully qualified, and need not be the tracked activity
        // itself.
        if (activityRef != null && activityRef.get() != null)
            return MessageUtils.getTopActivityName(activityRef.get());

        return null;
    }


    /**
     * 获取当前最上层的ComponentName
     *
     */
    public String getTopComponentName() {
        // Unlike getTopActivityName, this asks ActivityUtils for the top activity and yields null
        // when that activity is finishing or destroyed.
        WeakReference<Activity> weakReference = ConcreteMessageMediator.getTopActivityRef();
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get().getComponentName().getClassName();
        }
        return null;
    }


    /**
     * 获取当前最上层的Activity
     *
     * @return Activity
     */
    public Activity getTopActivity() {
        WeakReference<Activity> weakReference = ConcreteMessageMediator.getTopActivityRef();
        return weakReference != null && weakReference.get() != null ? weakReference.get() : null;
    }


    /**
     * 获取该Activity所绑定的businessId
     */
    public String getActivityBusinessId() {
        return hasActivityBinding() ? activityBusinessIds.get(toLocalClassName(getTopActivityName())) : null;
    }

    /**
     * 获取该Activity所绑定的businessId
     */
    public String getBusinessIdForActivityName(String activityName) {
        // No conversion is done here, so callers must pass a local class name as stored, not a
        // fully qualified one.
        return activityBusinessIds.get(activityName);
    }


    /**
     * 获取消息所绑定的activity
     */
    public Activity getActivity() {
        return activityRef != null && activityRef.get() != null ? activityRef.get() : null;
    }

    /**
     * 获取该businessId所对应的BaseFragment
     */
    public BaseFragment getFragment(String businessId) {
        return fragmentsByBusinessId.containsKey(businessId) ? fragmentsByBusinessId.get(businessId) : null;
    }


    /**
     * 分发消息
     *
     * @param businessId                businessId
     * @param classBusinessPush         是否业务性推送
     * @param model                     {@link HLMessageModel}
     * @return boolean
     */
    public boolean dispatch(String businessId, boolean classBusinessPush, HLMessageModel model) {
        // Passes no style, so the four-argument overload falls back to Dark_Rectangle.
        return dispatch(businessId, classBusinessPush, model, null);
    }


    /**
     * 分发消息
     *
     * @param businessId                businessId
     * @param classBusinessPush         是否业务性推送
     * @param model                     {@link HLMessageModel}
     * @param style                     {@link HLMessagePusher.HLMessageStyleType}
     * @return boolean
     */
    public boolean dispatch(String businessId, boolean classBusinessPush, HLMessageModel model, HLMessagePusher.HLMessageStyleType style) {
        if (model == null)
            return false;
        Map<String, String> through = model.getThrough();
        if (style == null)
            style = HLMessagePusher.HLMessageStyleType.Dark_Rectangle;

        // A message carrying a non-empty businessId in its through map goes to the page scene
        // ahead of any registration. The activity branch then matches any registered activity with
        // this id, not only the one on top.
        if (through != null && !TextUtils.isEmpty(through.get("businessId"))) {
            //页面式推送
            messageProxy.setTarget(pageHandler);
        } else if (activityBusinessIds.containsValue(businessId)) {
            //目标页面类型为Activity
            messageProxy.setTarget(activityHandler);
        } else if (fragmentsByBusinessId.containsKey(businessId)) {
            // classBusinessPush picks the fragment-push scene; otherwise the plain fragment scene
            // is used.
            if (classBusinessPush) {
                messageProxy.setTarget(fragmentPushHandler);
            } else {
                messageProxy.setTarget(fragmentHandler);
            }
        } else {
            // Ids with no registration fall back to the global scene.
            messageProxy.setTarget(defaultHandler);
        }

        boolean show = messageProxy.display(businessId, model, style);

        // On failure the previous current id and activity are kept.
        if (show) {
            currentBusinessId = messageProxy.getCurrentBusinessId();
            // Stores null when the chosen scene has no activity.
            currentActivityRef = messageProxy.getActivity() == null ? null : new WeakReference<>(messageProxy.getActivity());
        }

        return show;
    }


    /**
     * 显示消息提示框
     *
     * @param activity          {@link Activity} fragment需要优先获取Activity
     * @param businessId        {@link HLMessageModel#getPages()}
     * @param model             {@link HLMessageModel}
     * @param style             {@link HLMessagePusher.HLMessageStyleType}
     */
    public boolean showDialog(Context activity, String businessId, HLMessageModel model, HLMessagePusher.HLMessageStyleType style) {

        if (activity == null)
            return false;


        if (isInvalid(businessId, model)) {
            return false;
        }

        try {
            // Any earlier dialog is dismissed before the checks below, so a rejected call still
            // closes it; an exception from dismiss is only logged.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e("platformMessage HLMessageManager dismiss ignored");
        }


        if (activity instanceof Activity && !((Activity) activity).isFinishing()) {
            //Dialog需要传递Activity
            Activity hostActivity = (Activity) activity;
            //保证传递的Activity当前在最顶层
            if (hostActivity != getTopActivity()) {
                // Compares by reference: a context that is not exactly the live top activity
                // returns false without showing, and so does a call when no top activity is found.
                return false;
            }

            // The new dialog is kept so the next showDialog or cancel can dismiss it.
            dialog = new HLMessageDialog((hostActivity), businessId, style, model);
            dialog.showMessage();
            return true;
        }

        return false;

    }


    /**
     * 取消指定类型的消息
     */
    public void cancel(String businessId) {


        // The page push queue is cleared first on every call, whatever the id.
        try {
            //清除等待事件
            MessageDispatcher.getInstance().clearPagePushQueue();

            // The activity branch wins when any registered activity uses this id. The receiver is
            // unregistered only if the tracked activity's own mapping equals the id, and the
            // mapping itself is not removed.
            if (activityRef != null && activityRef.get() != null && activityBusinessIds.containsValue(businessId) && businessId != null) {
                Activity activity = activityRef.get();
                if (activityBusinessIds.containsKey(activity.getLocalClassName()) && businessId.equals(activityBusinessIds.get(activity.getLocalClassName())))
                    HLMessagePusher.getInstance().unregisterReceiver(activity);
            } else if (fragmentsByBusinessId.containsKey(businessId)) {
                BaseFragment baseFragment = fragmentsByBusinessId.get(businessId);
                if (baseFragment != null)
                    HLMessagePusher.getInstance().unregisterReceiver(baseFragment.getContext());
                // Unlike the activity branch, this removes the fragment entry, so later dispatches
                // for this id no longer pick a fragment scene.
                fragmentsByBusinessId.remove(businessId);
            }

            // Reached for any id, so the current id and the dialog are cleared even when nothing
            // was unregistered; an exception earlier in the block skips these resets.
            currentBusinessId = null;

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;

        } catch (Exception e) {
            Logger.e("platformMessage HLMessageManager cancel ignored:" + e.getMessage());
        }
    }


    /**
     * 是否无效的消息
     */
    public static boolean isInvalid(String businessId, HLMessageModel model) {
        if (TextUtils.isEmpty(businessId) || model == null) {
            return true;
        }
        return false;
    }


}
