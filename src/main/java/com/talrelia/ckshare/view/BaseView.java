/*
 * A LinearLayout base that holds the five share icons, their optional image overrides, the
 * visibility code and the click wiring, while subclasses decide how the icons are created and
 * arranged. Subclasses build the ImageViews in initViewUI, which runs from init during
 * construction and again whenever setShareType or setMultiColumn changes a setting, and must then
 * call initViewVisible to hide groups and attach listeners. Each click reports the tapped view and
 * a fixed numeric code to the single OnShareChangeListener, if one is set.
 */
package com.talrelia.ckshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout{

    /**
     * ShareView builds this many icon slots in both of its layouts.
     */
    protected final int shareCount = 5;

    protected ImageView wxLineImg;

    protected ImageView wxSessionImg;

    protected ImageView qqSessionImg;

    protected ImageView qZoneImg;

    protected ImageView sinaImg;

    protected OnShareChangeListener onShareChangeListener;

    /**
     * Image resource overrides for the five icons; 0 means no override, so the subclass keeps its
     * default drawable.
     */
    protected int wxLineResId;

    protected int wxSessionResId;

    protected int qqResId;

    protected int qzoneResId;

    protected int sinaResId;

    /**
     * Visibility code read by initViewVisible; the default 1111 shows every group.
     */
    protected int shareType = 1111;

    /**
     * Icons per row for multi-row layouts; the default 1 gives one icon per row.
     */
    protected int multiColumn = 1;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs after this class's field initializers, so shareType and multiColumn already hold
     * their defaults when a subclass reads attributes over them.
     */
    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected abstract void init(Context context, AttributeSet attrs);

    protected abstract void initViewUI();

    /**
     * In ShareView a rebuild re-creates every icon, so images set earlier through the public
     * setXxxImageResId methods are replaced by the defaults or the stored resource-id fields.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
        initViewUI();
    }

    public void setMultiColumn(int multiColumn) {
        this.multiColumn = multiColumn;
        initViewUI();
    }

    // The last three digits of shareType flag WeChat, QQ and Sina visibility
    protected void initViewVisible() {
        // Any code not listed here leaves each icon's visibility as it was; listeners are still
        // attached below.
        if (shareType == 1111) {
            setWXShareVisibility(VISIBLE);
            setQQShareVisibility(VISIBLE);
            setSinaShareVisibility(VISIBLE);
        } else if (shareType == 1101) {
            setWXShareVisibility(VISIBLE);
            setQQShareVisibility(VISIBLE);
            setSinaShareVisibility(GONE);
        } else if (shareType == 1110) {
            setWXShareVisibility(VISIBLE);
            setQQShareVisibility(GONE);
            setSinaShareVisibility(VISIBLE);
        } else if (shareType == 1100) {
            setWXShareVisibility(VISIBLE);
            setQQShareVisibility(GONE);
            setSinaShareVisibility(GONE);
        } else if (shareType == 1001) {
            setWXShareVisibility(GONE);
            setQQShareVisibility(VISIBLE);
            setSinaShareVisibility(GONE);
        } else if (shareType == 1010) {
            setWXShareVisibility(GONE);
            setQQShareVisibility(GONE);
            setSinaShareVisibility(VISIBLE);
        } else if (shareType == 1011) {
            setWXShareVisibility(GONE);
            setQQShareVisibility(VISIBLE);
            setSinaShareVisibility(VISIBLE);
        }
        initListener();
    }

    /**
     * The one WeChat flag drives both wxLineImg and wxSessionImg together; both icons must already
     * exist when this runs.
     */
    private void setWXShareVisibility(int visible) {
        wxLineImg.setVisibility(visible);
        wxSessionImg.setVisibility(visible);
    }

    private void setQQShareVisibility(int visible) {
        qqSessionImg.setVisibility(visible);
        qZoneImg.setVisibility(visible);
    }

    private void setSinaShareVisibility(int visible) {
        sinaImg.setVisibility(visible);
    }

    /**
     * Each icon gets its own listener with a fixed code: 1 for wxSessionImg, 2 for wxLineImg, 3
     * for qqSessionImg, 4 for qZoneImg, 5 for sinaImg. Hidden icons are wired too; they just
     * cannot be tapped.
     */
    private void initListener() {
        if (wxLineImg != null) {
            wxLineImg.setOnClickListener(new ShareClickListener(2));
        }
        if (wxSessionImg != null) {
            wxSessionImg.setOnClickListener(new ShareClickListener(1));
        }
        if (qqSessionImg != null) {
            qqSessionImg.setOnClickListener(new ShareClickListener(3));
        }
        if (qZoneImg != null) {
            qZoneImg.setOnClickListener(new ShareClickListener(4));
        }
        if (sinaImg != null) {
            sinaImg.setOnClickListener(new ShareClickListener(5));
        }
    }

    public void setOnShareChangeListener(OnShareChangeListener onShareChangeListener) {
        this.onShareChangeListener = onShareChangeListener;
    }

    /**
     * Sets the drawable on the current view only and does not store it, so the next rebuild drops
     * it.
     */
    public void setWXLineImageResId(int resId) {
        wxLineImg.setImageResource(resId);
    }

    public void setWXSessionImageResId(int resId) {
        wxSessionImg.setImageResource(resId);
    }

    public void setQQSessionImageResId(int resId) {
        qqSessionImg.setImageResource(resId);
    }

    public void setQZoneImageResId(int resId) {
        qZoneImg.setImageResource(resId);
    }

    public void setSinaImageResId(int resId) {
        sinaImg.setImageResource(resId);
    }

    /**
     * An inner class, so onClick reads the outer view's listener at click time; a listener set
     * after the icons were built is still reached.
     */
    public class ShareClickListener implements View.OnClickListener {

        private int shareType;

        public ShareClickListener(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onClick(View view) {
            // Clicks that arrive before a listener is set are dropped.
            if (onShareChangeListener != null) {
                onShareChangeListener.onChange(view, shareType);
            }
        }
    }

}
