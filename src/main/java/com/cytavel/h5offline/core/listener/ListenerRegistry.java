/*
 * Keeps one process-wide set of OfflineListener instances and fans each event out to all of them.
 * Every listener is held through a WeakReference. One registered with keepStrong is also held in a
 * plain list so it stays reachable, but only the weak list is iterated when notifying. Each notify
 * method wraps its callback in a function and passes it to dispatch, which calls every live
 * listener in registration order and keeps one listener's failure from reaching the others.
 */
package com.cytavel.h5offline.core.listener;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.OfflineStream;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;

import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ListenerRegistry instance = new ListenerRegistry();
    /**
     * Copy-on-write lets listeners be added or removed, even from inside a callback, while
     * dispatch iterates over its snapshot.
     */
    private List<WeakReference<OfflineListener>> weakListeners = new CopyOnWriteArrayList<>();
    // keeps strong references so these listeners are not garbage collected
    private List<OfflineListener> strongListeners = new ArrayList<>();

    public static ListenerRegistry getInstance() {
        return instance;
    }

    /**
     * Adding the same listener twice stores two references, so it is notified twice per event
     * until it has been removed twice.
     */
    public void addListener(OfflineListener listener, boolean keepStrong) {
        weakListeners.add(new WeakReference<OfflineListener>(listener));
        if (keepStrong) {
            strongListeners.add(listener);
        }
    }

    /**
     * Removes only the first live reference to this exact instance and one strong entry.
     * References whose listener has been collected are never pruned and stay in the list.
     */
    public void removeListener(OfflineListener listener) {
        WeakReference<OfflineListener> toRemove = null;
        for (WeakReference<OfflineListener> ref : weakListeners) {
            if (ref.get() != null && ref.get() == listener) {
                toRemove = ref;
                break;
            }
        }

        if (toRemove != null) {
            weakListeners.remove(toRemove);
        }

        strongListeners.remove(listener);
    }


    public void notifyPageStart(final WebView view, final String url, final ResourceLocator locator) {
        dispatch(listener -> {
            listener.onPageStart(view, url, locator);
            return null;
        });
    }


    public void notifyPageFinish(final WebView view, final String url, final ResourceLocator locator) {
        dispatch(listener -> {
            listener.onPageFinish(view, url, locator);
            return null;
        });
    }

    public void notifyPkgStart(final RemoteOfflineInfo info) {
        dispatch(listener -> {
            listener.onPkgStart(info);
            return null;
        });
    }

    public void notifyPkgFailed(final RemoteOfflineInfo info) {
        dispatch(listener -> {
            listener.onPkgFailed(info);
            return null;
        });
    }

    public void notifyPkgUpdated(final RemoteOfflineInfo info) {
        dispatch(listener -> {
            listener.onPkgUpdated(info);
            return null;
        });
    }

    public void notifyListChanged(final List<OfflineResource> activeList) {
        dispatch(listener -> {
            listener.onListChanged(activeList);
            return null;
        });
    }

    public void notifyUriResolved(final Uri uri, final OfflineStream result) {
        dispatch(listener -> {
            listener.onUriResolved(uri, result);
            return null;
        });
    }

    public void notifyUriStart(final Uri uri) {
        dispatch(listener -> {
            listener.onUriStart(uri);
            return null;
        });
    }

    public void notifyUriMatched(final Uri uri) {
        dispatch(listener -> {
            listener.onUriMatched(uri);
            return null;
        });
    }

    public void notifyError(final String errMsg, final Throwable e) {
        dispatch(listener -> {
            listener.onError(errMsg, e);
            return null;
        });

    }

    public void notifyUriFinish(final Uri uri) {
        dispatch(listener -> {
            listener.onUriEnd(uri);
            return null;
        });
    }

    public void notifyUriError(final Uri uri) {
        dispatch(listener -> {
            listener.onUriError(uri);
            return null;
        });
    }

    /**
     * Cleared references are skipped. An exception thrown by one listener is printed and the loop
     * continues, so the remaining listeners still get the event. The action's return value is
     * ignored.
     */
    private void dispatch(Function<OfflineListener, Void> action) {
        for (WeakReference<OfflineListener> reference : weakListeners) {
            OfflineListener listener = reference.get();
            if (listener != null) {
                try {
                    action.apply(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void notifyPkgFinished(final RemoteOfflineInfo info, boolean isDiff) {
        dispatch(listener -> {
            listener.onPkgFinished(info, isDiff);
            return null;
        });
    }
}
