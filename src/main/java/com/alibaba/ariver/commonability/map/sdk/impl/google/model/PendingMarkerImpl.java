/*
 * Stands in for a marker whose inner IMarker does not exist yet, so callers can configure it right
 * away. Every mutating call builds a Runnable that forwards to the inner marker; while mSDKNode is
 * null the Runnable is queued, otherwise it runs at once. onMarkerReady installs the inner marker,
 * replays the queue in call order and clears it. Query methods never queue: until the marker is
 * ready they return null, false, 0 or an empty list and do not reflect queued changes, so
 * setTitle("A") followed by getTitle() yields null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarker;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

//在内部marker就绪前缓存对它的操作，onMarkerReady时依次执行
public class PendingMarkerImpl extends GoogleMapSDKNode<IMarker> implements IMarker<IMarker> {
    private static final String TAG = "PendingMarkerImpl";

    /**
     * Actions recorded while the inner marker is missing, in call order; duplicates are kept, so
     * setVisible(false) then setVisible(true) replays both and ends visible. The copy-on-write
     * list lets the replay loop iterate a snapshot without ConcurrentModificationException if an
     * action is added during iteration.
     */
    protected List<Runnable> mPendingActions = new CopyOnWriteArrayList<>();

    /**
     * Passes null as the wrapped node; mSDKNode stays null, and every mutating call is queued,
     * until onMarkerReady supplies the real marker.
     */
    public PendingMarkerImpl() {
        super(null);
    }
    /**
     * Readiness is defined only by mSDKNode being non-null, the same test each method below uses
     * to choose between running and queueing.
     */
    public boolean isMarkerReady() {
        return mSDKNode != null;
    }

    public void onMarkerReady(IMarker marker) {
        // The marker must be stored before replaying, because each queued Runnable re-checks
        // mSDKNode and does nothing while it is null. Passing null here therefore turns every
        // queued action into a no-op, and the clear below still discards them.
        mSDKNode = marker;
        if (mPendingActions.size() != 0) {
            // Replays in the order the calls were made, so setPosition, setVisible(true),
            // showInfoWindow reach the inner marker in that sequence.
            for (Runnable r : mPendingActions) {
                r.run();
            }
            // Emptying the queue means a later onMarkerReady call with another marker replays
            // nothing.
            mPendingActions.clear();
        }
    }
    @Override
    public Object getObject() {
        // Returns null both when the marker is not ready and when the inner marker holds no
        // object; a queued setObject is not seen here until replay.
        return null != mSDKNode ? this.mSDKNode.getObject() : null;
    }

    @Override
    public boolean isInfoWindowShown() {
        return null != mSDKNode ? this.mSDKNode.isInfoWindowShown() : false;
    }

    @Override
    public void showInfoWindow() {
        // The Runnable pattern shared by every setter: the action re-checks mSDKNode when it runs,
        // because a queued action executes later, inside onMarkerReady.
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.showInfoWindow();
                }
            }
        };
        // Queue when not ready, otherwise run synchronously on the calling thread; both paths use
        // the same Runnable, so the forwarded call is identical either way.
        if (null == mSDKNode) {
            RVLogger.d(TAG, "showInfoWindow: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void hideInfoWindow() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.hideInfoWindow();
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "hideInfoWindow: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setIcon(final IBitmapDescriptor descriptor) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setIcon(descriptor);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setIcon: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public float getRotateAngle() {
        return 0;
    }

    @Override
    public ILatLng getPosition() {
        // Null until ready, even if setPosition has been queued.
        return null != mSDKNode ? this.mSDKNode.getPosition() : null;
    }

    @Override
    public String getTitle() {
        return null != mSDKNode ? this.mSDKNode.getTitle() : null;
    }

    @Override
    public String getSnippet() {
        return null != mSDKNode ? this.mSDKNode.getSnippet() : null;
    }

    @Override
    public void setVisible(final boolean visible) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setVisible(visible);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setVisible: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setTitle(final String title) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setTitle(title);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setTitle: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setSnippet(final String snippet) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setSnippet(snippet);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setSnippet: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setRotateAngle(final float rotateAngle) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setRotateAngle(rotateAngle);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setRotateAngle: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setObject(final Object object) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setObject(object);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setObject: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public List<IBitmapDescriptor> getIcons() {
        // A marker that is not ready yields a new empty list rather than null, so callers can
        // iterate without a null check.
        return (null != mSDKNode) ? mSDKNode.getIcons() : new ArrayList<IBitmapDescriptor>();
    }

    @Override
    public boolean isVisible() {
        // False until ready, regardless of queued setVisible calls.
        return null != mSDKNode ? this.mSDKNode.isVisible() : false;
    }

    @Override
    public void setPosition(final ILatLng position) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setPosition(position);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setPosition: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setPositionByPixels(final int x, final int y) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setPositionByPixels(x, y);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setPositionByPixels: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public String getId() {
        return null != mSDKNode ? this.mSDKNode.getId() : null;
    }

    @Override
    public void remove() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.remove();
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "remove: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void destroy() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.destroy();
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "destroy: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setAnimation(final IAnimation animation) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setAnimation(animation);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setAnimation: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void startAnimation() {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.startAnimation();
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "startAnimation: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public void setFlat(final boolean flat) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setFlat(flat);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setFlat: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }

    @Override
    public float getZIndex() {
        // Reports 0 until ready, even if setZIndex has been queued.
        return null != mSDKNode ? this.mSDKNode.getZIndex() : 0;
    }

    @Override
    public void setZIndex(final float zIndex) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                if (null != mSDKNode) {
                    mSDKNode.setZIndex(zIndex);
                }
            }
        };
        if (null == mSDKNode) {
            RVLogger.d(TAG, "setZIndex: marker is not ready");
            mPendingActions.add(action);
        } else {
            action.run();
        }
    }
}
