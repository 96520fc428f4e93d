/*
 * Builds a poster overlay for a video player: a placeholder image, a centered play button and a
 * buffering spinner, inflated from one layout. loadFrameFromVideo fills the placeholder from one
 * of three sources, and bitmaps from listeners are set through mHandler. start, show and hide
 * switch between the buffering, idle and hidden states. mNeedCenterPlayBtn, set by setConfig,
 * decides whether show brings the play button back. Click listeners attach only to the play button
 * and switch the view to buffering before they run.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.mobile.antui.basic.AUProgressBar;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.utils.BeeImageLoader;
import com.alipay.mobile.beevideo.R;

public class PlayerPosterView extends RelativeLayout {

    private final static String TAG = "PlayerPosterView";
    private Context mContext;

    private ImageView ivPlaceHolder;
    private ImageView ivPlayBtn;
    private AUProgressBar pbBuffering;

    private BeeImageLoader mBeeImageLoader = new BeeImageLoader("beehive");
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, and
     * showBitmap posts image updates onto that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Defaults to showing the play button until setConfig sets otherwise; show() reads this flag
     * each time.
     */
    private boolean mNeedCenterPlayBtn = true;

    public PlayerPosterView(Context context) {
        super(context);
        initView(context);
    }

    public PlayerPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayerPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this; inflating with this as root attaches the layout's children to
     * this view, so findViewById finds them directly.
     */
    private void initView(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.layout_player_poster, this);

        ivPlaceHolder = (ImageView) findViewById(R.id.iv_cover_poster);
        ivPlayBtn = (ImageView) findViewById(R.id.iv_cover_play);
        pbBuffering = (AUProgressBar) findViewById(R.id.pb_buffering);
    }

    /**
     * isUps wins over isLocalId, and when both are false the path is treated as a URL or local
     * file. Load failures are only logged, so the placeholder keeps its previous image.
     */
    public void loadFrameFromVideo(String path, String param, boolean isUps, boolean isLocalId) {
        LogUtils.debug(TAG, "loadFrameFromVideo, path=" + path);
        if (isUps) {
            mBeeImageLoader.loadFrameFromUps(mContext, path, param, new BeeImageLoader.ILoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    LogUtils.debug(TAG, "loadFrameFromVideo, onSuccess, url=" + url);
                    showBitmap(bitmap);
                }

                @Override
                public void onFailed(int errorCode, Exception e) {
                    LogUtils.error(TAG, "loadFrameFromVideo, code=" + errorCode + ", e=" + e);
                }
            });
        } else if (isLocalId) {
            // Keeps only the part after the first '|', so "a|b" loads local id "b"; this loader
            // sets ivPlaceHolder itself and takes no listener.
            if (!TextUtils.isEmpty(path) && path.contains("|")) {
                path = path.substring(path.indexOf("|") + 1);
            }
            mBeeImageLoader.loadFrameFromLocalId(ivPlaceHolder, path, null);
        } else {
            mBeeImageLoader.loadBitmapFromUrlOrLocalPath(path, new BeeImageLoader.ILoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    LogUtils.debug(TAG, "loadFrameFromVideo, onSuccess, url=" + url);
                    showBitmap(bitmap);
                }

                @Override
                public void onFailed(int errorCode, Exception e) {
                    LogUtils.error(TAG, "loadFrameFromVideo, code=" + errorCode + ", e=" + e);
                }
            });
        }
    }

    /**
     * A null config keeps the current flag; this method only hides the button, and show() is what
     * makes it visible again.
     */
    public void setConfig(UIConfig config) {
        if (config != null) {
            mNeedCenterPlayBtn = config.needCenterPlayBtn;
        }

        if (!mNeedCenterPlayBtn) {
            ivPlayBtn.setVisibility(GONE);
        }
    }

    /**
     * A null or recycled bitmap is ignored. Otherwise the image is set from a Runnable posted to
     * mHandler, not from the listener's own thread.
     */
    private void showBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        LogUtils.debug(TAG, "showBitmap, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ivPlaceHolder.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Buffering state: spinner on, play button off.
     */
    public void start() {
        pbBuffering.setVisibility(VISIBLE);
        ivPlayBtn.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Idle state: spinner off, play button on only when configured, and the whole view made
     * visible.
     */
    public void show() {
        pbBuffering.setVisibility(GONE);
        if (mNeedCenterPlayBtn) {
            ivPlayBtn.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * The listener goes to the play button, not to the whole view, so clicks elsewhere on the
     * poster do nothing; null clears it. The null check covers calls made before initView has
     * found the button.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        if (ivPlayBtn != null) {
            ivPlayBtn.setOnClickListener(listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the buffering state before running the listener, so the spinner
                    // appears as soon as the button is tapped.
                    pbBuffering.setVisibility(VISIBLE);
                    ivPlayBtn.setVisibility(GONE);

                    listener.onClick(v);
                }
            });
        }
    }
}
