/*
 * Stands in for a marker that the map has not yet created, so callers can hold and drive it before
 * the real marker exists. Until onMarkerReady supplies the underlying IMarker, each mutating call
 * is wrapped in a Runnable and appended to a queue. Once the marker is ready, the queue is
 * replayed in call order and cleared, and later calls run at once. Queries never wait: before
 * readiness they return null, false, zero or an empty list. isMarkerReady reports which of the two
 * phases the object is in.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * mSDKNode is null before onMarkerReady called.
 */
public class PendingMarkerImpl extends BaiduMapSDKNode<IMarker> implements IMarker<IMarker> {

    private static final String TAG = "PendingMarkerImpl";

    /**
     * Actions queued until the marker is ready.
     */
    protected List<Runnable> mPendingActions;

    public PendingMarkerImpl() {
        super(null);
        // A copy-on-write list keeps the replay loop in onMarkerReady from throwing
        // ConcurrentModificationException if the list changes during replay, because the loop
        // walks a snapshot.
        this.mPendingActions = new CopyOnWriteArrayList<>();
    }

    /**
     * True once onMarkerReady has stored a non-null marker.
     */
    public boolean isMarkerReady() {
        return mSDKNode != null;
    }

    /**
     * Runs the queued actions in the order they were queued and then empties the queue, so none
     * runs twice. For example, setPosition followed by showInfoWindow before readiness replays the
     * position first and then the info window on the new marker. If this is called with null, the
     * actions still run, but each one does nothing and all are discarded.
     */
    public void onMarkerReady(IMarker sdkNode) {
        // Must come before the loop: the queued Runnables read mSDKNode when they run, not when
        // they were created.
        this.mSDKNode = sdkNode;
        if (mPendingActions.size() != 0) {
            for (Runnable action : mPendingActions) {
                action.run();
            }
            mPendingActions.clear();
        }
    }

    /**
     * Read-only queries go to the real marker when it is present and are never queued. Before
     * readiness, an object passed to setObject cannot be read back here, because that call is
     * still waiting in the queue.
     */
    @Override
    public Object getObject() {
        if (mSDKNode != null) {
            return mSDKNode.getObject();
        }
        return null;
    }

    @Override
    public boolean isInfoWindowShown() {
        if (mSDKNode != null) {
            return mSDKNode.isInfoWindowShown();
        }
        return false;
    }

    @Override
    public void showInfoWindow() {
        // One Runnable serves both paths: it is queued when the marker is missing and run
        // immediately otherwise. Its own null check covers replay through onMarkerReady(null).
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.showInfoWindow();
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "showInfoWindow: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void hideInfoWindow() {
        // Same deferral as showInfoWindow. Queued show and hide calls replay in call order, so the
        // last one queued decides the final state.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.hideInfoWindow();
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "hideInfoWindow: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setIcon(final IBitmapDescriptor descriptor) {
        // The descriptor is captured in the Runnable and handed to the real marker unchanged;
        // nothing is converted here.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setIcon(descriptor);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setIcon: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public ILatLng getPosition() {
        // Returns null until the marker is ready, even if a setPosition is queued, because that
        // position has not reached any marker yet.
        if (mSDKNode != null) {
            return mSDKNode.getPosition();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (mSDKNode != null) {
            return mSDKNode.getTitle();
        }
        return null;
    }

    @Override
    public String getSnippet() {
        if (mSDKNode != null) {
            return mSDKNode.getSnippet();
        }
        return null;
    }

    @Override
    public void setVisible(final boolean visible) {
        // The flag is captured at call time. isVisible keeps reporting false until replay, even
        // after setVisible(true) has been queued.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setVisible(visible);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setVisible: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setTitle(final String title) {
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setTitle(title);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setTitle: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setSnippet(final String snippet) {
        // Each call adds its own entry, so repeated calls before readiness all replay in order and
        // are not merged; the last value wins.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setSnippet(snippet);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setSnippet: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setRotateAngle(final float degree) {
        // The angle is forwarded exactly as given; no range or normalisation is applied here.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setRotateAngle(degree);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setRotateAngle: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setObject(final Object object) {
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setObject(object);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setObject: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public List<IBitmapDescriptor> getIcons() {
        // Before readiness this returns a new empty list rather than null, so callers can iterate
        // without a check; changes to that list reach no marker.
        if (mSDKNode != null) {
            return mSDKNode.getIcons();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isVisible() {
        if (mSDKNode != null) {
            return mSDKNode.isVisible();
        }
        return false;
    }

    @Override
    public void setPosition(final ILatLng latLng) {
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setPosition(latLng);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setPosition: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setPositionByPixels(final int x, final int y) {
        // The pixel coordinates are captured as ints at call time and applied on replay; they are
        // not recomputed before the marker is ready.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setPositionByPixels(x, y);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setPositionByPixels: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public float getRotateAngle() {
        return 0;
    }

    @Override
    public String getId() {
        if (mSDKNode != null) {
            return mSDKNode.getId();
        }
        return null;
    }

    @Override
    public void remove() {
        // Queued like any setter, so a marker removed before it exists is removed during replay,
        // after the actions queued before it; actions queued after remove also replay, in order,
        // after the removal call.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.remove();
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "remove: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }


    @Override
    public void destroy() {
        // Also deferred, so its order relative to remove follows the order of the calls.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.destroy();
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "destroy: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setAnimation(final IAnimation animation) {
        // setAnimation stores the animation and startAnimation begins it. Both are queued in call
        // order, so calling them in that order before readiness replays them in that order.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setAnimation(animation);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setAnimation: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }

    }

    @Override
    public void startAnimation() {
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.startAnimation();
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "startAnimation: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public void setFlat(final boolean ifFlat) {
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setFlat(ifFlat);
                }
            }
        };

        if (mSDKNode == null) {
            RVLogger.d(TAG, "setFlat: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }

    @Override
    public float getZIndex() {
        if (mSDKNode != null) {
            return mSDKNode.getZIndex();
        }
        return 0;
    }

    @Override
    public void setZIndex(final float zIndex) {
        // Unlike the marker-options builder, this passes the float to the wrapped IMarker without
        // truncating it.
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                if (mSDKNode != null) {
                    mSDKNode.setZIndex(zIndex);
                }
            }
        };
        if (mSDKNode == null) {
            RVLogger.d(TAG, "setZIndex: marker is not ready");
            mPendingActions.add(pendingRunnable);
        } else {
            pendingRunnable.run();
        }
    }
}
