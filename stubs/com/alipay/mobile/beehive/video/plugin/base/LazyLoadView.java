// Stand-in for the beehive video player's lazily inflated view (com.alipay.mobile.beehive.video.plugin.base), which no registry serves.
package com.alipay.mobile.beehive.video.plugin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** A frame that inflates its layout the first time it is shown and tells a listener when it shows or hides. */
public abstract class LazyLoadView extends FrameLayout {
    public interface IVisibleListener {
        void onShow(boolean visible);
    }

    protected Context mContext;
    protected boolean mInflated;
    private IVisibleListener mVisibleListener;

    public LazyLoadView(Context context) {
        this(context, null);
    }

    public LazyLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    protected abstract int getLayoutId();

    protected abstract void viewInflated(Context context, View view);

    public void setVisibleListener(IVisibleListener listener) {
        mVisibleListener = listener;
    }

    /** Inflates the layout once; a layout id of 0 means the view builds its children itself. */
    protected void inflateIfNeeded() {
        if (!mInflated) {
            int layoutId = getLayoutId();
            View view = layoutId == 0 ? this : LayoutInflater.from(mContext).inflate(layoutId, this, true);
            mInflated = true;
            viewInflated(mContext, view);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            inflateIfNeeded();
        }
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && mVisibleListener != null) {
            mVisibleListener.onShow(visibility == VISIBLE);
        }
    }
}
