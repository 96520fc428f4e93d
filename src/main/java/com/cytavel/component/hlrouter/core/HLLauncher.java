/*
 * Carries out the last step of a route held in a HLPostcard: it starts an activity or builds a
 * fragment for native routes, and finishes activities or goes back to them through
 * HLActivityManager. open dispatches first on the URI parser's RouterType and then on the
 * postcard's RouterNativeType. Activity intents are built on the caller's thread but started on
 * the main thread through a shared main-looper Handler. Outcomes reach the HLRouterCallback as
 * onArrival or onLost, and only the fragment path returns a value, the new instance.
 */
package com.cytavel.component.hlrouter.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.cytavel.component.hlrouter.HLRouter;
import com.cytavel.component.hlrouter.callback.HLRouterCallback;
import com.cytavel.component.hlrouter.enums.RouterNativeType;
import com.cytavel.component.hlrouter.enums.RouterType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Just handle route jump.
 */
public class HLLauncher {

    /**
     * Bound to the main looper, so runInMainThread can post to it from any thread.
     */
    private final Handler handler;

    public HLLauncher() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the fragment instance for native fragment routes and null otherwise; non-native
     * route types get onLost, while a postcard without a URI parser returns null without a
     * callback from this method.
     */
    public Object open(HLPostcard postcard, HLRouterCallback callback) {
        if (HLRouter.isEmpty(postcard, callback)) {
            return null;
        }
        if (postcard.getUriParser() != null) {
            if (postcard.getUriParser().getType() == RouterType.NATIVE) {
                return startNative(postcard, callback);
            }
            if (null != callback) {
                callback.onLost();
            }
        }
        return null;
    }

    /**
     * onArrival is reported only for a native ACTIVITY route whose destination HLActivityManager
     * manages to finish; every other case, including a failed finish, ends in onLost.
     */
    public void close(HLPostcard postcard, HLRouterCallback callback) {
        if (HLRouter.isEmpty(postcard, callback) || postcard.getUriParser() == null) {
            if (null != callback) {
                callback.onLost(); // we must callback user finish activity fail.
            }
            return;
        }
        if (postcard.getUriParser().getType() == RouterType.NATIVE) {
            //framework页面关闭操作
            if (postcard.getType() == RouterNativeType.ACTIVITY) {
                //如果为框架类型的ACTIVITY 直接关闭
                if (HLActivityManager.getInstance().finishActivity(postcard.getDestination())) {
                    if (null != callback) {
                        callback.onArrival();
                        return;
                    }
                }
            }
        }
        if (null != callback) {
            callback.onLost(); // we must callback user finish activity fail.
        }
    }


    /**
     * Follows the same rules as close, but asks HLActivityManager to go back to the destination
     * instead of finishing it.
     */
    public void back(HLPostcard postcard, HLRouterCallback callback) {
        if (HLRouter.isEmpty(postcard, callback) || postcard.getUriParser() == null) {
            if (null != callback) {
                callback.onLost();
            }
            return;
        }
        if (postcard.getUriParser().getType() == RouterType.NATIVE) {
            //framework页面关闭操作
            if (postcard.getType() == RouterNativeType.ACTIVITY) {
                //如果为框架类型的ACTIVITY 直接关闭
                if (HLActivityManager.getInstance().back(postcard.getDestination())) {
                    if (null != callback) {
                        callback.onArrival();
                        return;
                    }
                }
            }
        }
        if (null != callback) {
            callback.onLost(); // we must callback user finish activity fail.
        }
    }

    /**
     * 批量关闭去往的页面
     *
     * @param postcards postcards
     * @param callback  callback
     */
    public void close(List<HLPostcard> postcards, HLRouterCallback callback) {

        // Only destination classes of native ACTIVITY postcards are gathered; fragment entries,
        // non-native entries and null destinations are skipped. A null or empty list still calls
        // finishActivity with an empty list, and its boolean result picks onArrival or onLost.
        List<Class<?>> open = new ArrayList<>();
        if (postcards != null && postcards.size() > 0) {
            for (int i = 0; i < postcards.size(); i++) {
                if (postcards.get(i).getUriParser().getType() == RouterType.NATIVE) {
                    if (postcards.get(i).getType() == RouterNativeType.ACTIVITY) {
                        if (postcards.get(i).getDestination() != null) {
                            open.add(postcards.get(i).getDestination());
                        }
                    }
                }
            }
        }

        if (HLActivityManager.getInstance().finishActivity(open)) {
            if (null != callback) {
                callback.onArrival();
                return;
            }
        }
        if (null != callback) {
            callback.onLost(); // we must callback user finish activity fail.
        }

    }


    /**
     * ACTIVITY returns null because the launch may run later on the main thread; both fragment
     * kinds go to startFragment, and any type the switch does not match returns null without a
     * callback.
     */
    private Object startNative(HLPostcard postcard, HLRouterCallback callback) {
        if (HLRouter.isEmpty(postcard, callback)) {
            return null;
        }
        switch (postcard.getType()) {
            case ACTIVITY: {
                startActivity(postcard, callback);
                return null;
            }
            case FRAGMENT_V4:
            case FRAGMENT: {
                return startFragment(postcard, callback);
            }
        }
        return null;
    }

    public void startActivity(final HLPostcard postcard, final HLRouterCallback callback) {

        if (HLRouter.isEmpty(postcard, callback)) {
            return;
        }

        // Intent for activity.
        final Intent intent = new Intent(postcard.getContext(), postcard.getDestination());
        intent.putExtras(postcard.getExtras());

        // Set flags.
        int flags = postcard.getFlags();
        // A value of 0 means no flags were requested. setFlags replaces all flags, so it has to
        // run before the NEW_TASK addFlags below, which it would otherwise wipe out.
        if (0 != flags) {
            intent.setFlags(flags);
        }

        // Non activity, need FLAG_ACTIVITY_NEW_TASK
        if (!(postcard.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        String action = postcard.getAction();
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        // Only the start is moved to the main thread, so when called from another thread the
        // callback runs after this method has returned.
        runInMainThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent, postcard, callback);
            }
        });
    }

    private void runInMainThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private void startActivity(Intent intent, HLPostcard postcard, HLRouterCallback callback) {
        int requestCode = postcard.getRequestCode();
        Context currentContext = postcard.getContext();

        // A request code of 0 or more asks for a result; for example, -1 takes the plain start
        // branch. With a callback, the result goes through HLResultRequest; without one, it goes
        // to the activity's own onActivityResult.
        if (requestCode >= 0) {
            if (currentContext instanceof Activity) {
                if (callback != null) {
                    new HLResultRequest((Activity) currentContext).startForResult(intent, requestCode, callback);
                } else {
                    ActivityCompat.startActivityForResult((Activity) currentContext, intent, requestCode, postcard.getOptionsBundle());
                }
            } else {
                // Nothing is started here, so the callback gets onLost.
                Log.w("ActivityLauncher", "Must use [open(activity, ...)] to support [startActivityForResult]");
                if (null != callback) {
                    callback.onLost();
                }
                return;
            }
        } else {
            ActivityCompat.startActivity(currentContext, intent, postcard.getOptionsBundle());
        }

        // Both animation ids must differ from -1. For example, an enter animation set with the
        // exit left at -1 skips the transition, and so does a context that is not an Activity.
        if ((-1 != postcard.getEnterAnim() && -1 != postcard.getExitAnim()) && currentContext instanceof Activity) {
            ((Activity) currentContext).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }

        // For result launches this fires right after the start, before any result arrives.
        if (null != callback) {
            // Navigation over.
            callback.onArrival();
        }
    }

    /**
     * Creates the fragment instance and sets its arguments.
     */
    private Object startFragment(HLPostcard postcard, HLRouterCallback callback) {
        Class<?> fragmentMeta = postcard.getDestination();
        try {
            // Needs a public no-argument constructor. A null destination also ends in the catch.
            // Success returns the instance without calling the callback; failure calls onLost
            // and returns null.
            Object instance = fragmentMeta.getConstructor().newInstance();
            // Platform and androidx fragments both get the extras as arguments; an instance of any
            // other type is still returned, without arguments.
            if (instance instanceof Fragment) {
                ((Fragment) instance).setArguments(postcard.getExtras());
            } else if (instance instanceof androidx.fragment.app.Fragment) {
                ((androidx.fragment.app.Fragment) instance).setArguments(postcard.getExtras());
            }
            return instance;
        } catch (Exception ex) {
            Log.e("ActivityLauncher", "Fetch fragment instance error, " + Arrays.toString(ex.getStackTrace()));
        }
        if(null != callback){
            callback.onLost();
        }
        return null;
    }
}
