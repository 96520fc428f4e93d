/*
 * Shows a location-based promo as either a text strip with an icon or a single remote image, and
 * reports taps to a listener. Callers must call setLbsType before setLbsData, which then picks the
 * layout and content for that type. In text mode the view keeps an open or collapsed state in
 * isOpen. Opening shows the text and schedules an automatic collapse after five seconds. A tap on
 * the collapsed view slides it out, swaps the content 200 ms later, slides it back in and reopens
 * it. In image mode every tap is simply forwarded.
 */
package com.cytavel.advertbundle.business.operate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.imageloader.AsyncImageLoader;
import com.cytavel.imageloader.ImageRequestConfig;
import com.cytavel.publicbundle.util.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 功能描述: Lbs运营位View（文本/图片）
 */
public class LBSOptview extends RelativeLayout {

    private TextView lbsTxtView;
    private ImageView lbsImgView;
    private LBSViewClickListener lbsViewClickListener;

    public final static int TYPE_LBS_TEXT = 0;              //文本

    public final static int TYPE_LBS_IMAGE = 1;             //图片

    /**
     * Posts both the delayed content swap and the auto-collapse, and uses the looper of the thread
     * that constructed the view.
     */
    private final Handler mHandler = new Handler();

    /**
     * -1 means unset; setLbsData throws while it stays -1, and also throws for any value other
     * than the two TYPE constants.
     */
    private int type = -1;

    /**
     * Starts true so text mode opens expanded; only initOutAnim flips it, in the middle of each
     * slide-out and slide-in pair.
     */
    private boolean isOpen = true;

    public LBSOptview(Context context) {
        this(context, null);
    }

    public LBSOptview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LBSOptview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_view_lbs, this);
        lbsTxtView = (TextView) findViewById(R.id.lbsTxtView);
        lbsImgView = (ImageView) findViewById(R.id.lbsImgView);
        // In text mode, a tap on an expanded view is forwarded as a normal click, while a tap on a
        // collapsed view reopens it and reports textLbsExpandListener instead. Nothing happens
        // until a listener is set and a valid type is chosen.
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (lbsViewClickListener != null) {

                    if (type == TYPE_LBS_TEXT) {

                        if (isOpen) {
                            lbsViewClickListener.lbsOnClickListener(v);
                        } else {
                            initAnim();
                            lbsViewClickListener.textLbsExpandListener();
                        }

                    } else if (type == TYPE_LBS_IMAGE) {

                        lbsViewClickListener.lbsOnClickListener(v);

                    }

                }
            }
        });
    }

    public void setLbsViewClickListener(LBSViewClickListener Listener) {
        lbsViewClickListener = Listener;
    }

    public void setLbsType(int lbsType) {
        type = lbsType;
    }

    /**
     * Example: type TEXT with non-empty text while isOpen is true shows the text beside ad_motion2
     * and arms the five-second collapse. Empty text hides the whole view and returns without
     * touching the children.
     */
    public void setLbsData(String lbsTxtContent, String lbsImgUrl) {
        if (type == -1) {
            setVisibility(GONE);
            throw new IllegalStateException("Please set 'type' first");
        }

        if (type == TYPE_LBS_TEXT) {

            if (TextUtils.isEmpty(lbsTxtContent)) {
                setVisibility(GONE);
                return;
            }
            // Text mode makes the icon wrap its content with no right margin, undoing the 15 dp
            // margin that image mode sets.
            RelativeLayout.LayoutParams lp = (LayoutParams) lbsImgView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.rightMargin = 0;
            lbsImgView.setLayoutParams(lp);
            if (isOpen) {
                lbsImgView.setImageResource(R.drawable.ad_motion2);
                lbsTxtView.setText(lbsTxtContent);
                lbsTxtView.setVisibility(VISIBLE);
                configAnimForTextType();
            } else {
                lbsImgView.setImageResource(R.drawable.ad_motion1);
                lbsTxtView.setVisibility(GONE);
            }

        } else if (type == TYPE_LBS_IMAGE) {

            if (TextUtils.isEmpty(lbsImgUrl)) {
                setVisibility(GONE);
                return;
            }
            lbsTxtView.setVisibility(GONE);
            RelativeLayout.LayoutParams lp = (LayoutParams) lbsImgView.getLayoutParams();
            lp.rightMargin = DensityUtils.dip2px(getContext(), 15.0F);
            lbsImgView.setLayoutParams(lp);
            setLbsImgUrl(lbsImgUrl);
        }else {
            setVisibility(GONE);
            throw new IllegalStateException("Please set the correct 'type'");
        }


    }

    /**
     * A null drawable or a load error hides only the image child; the outer view keeps the
     * visibility set by setLbsData.
     */
    private void setLbsImgUrl(String lbsImgUrl) {

        AsyncImageLoader.loadDrawableAsync(ImageRequestConfig.fromUrl(lbsImgUrl),getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        if (drawable != null) {
                            lbsImgView.setImageDrawable(drawable);
                        } else {
                            lbsImgView.setVisibility(GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        lbsImgView.setVisibility(GONE);
                    }
                });
    }

    /**
     * Starts the slide-out on the whole view, and the content swap with slide-in runs 200 ms after
     * the slide-out starts.
     */
    private void initAnim() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad_anim_right_out));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initOutAnim();
            }
        }, 200);
    }

    /**
     * Chooses the icon and text visibility from the state before flipping it. Trace: open at time
     * 0, onClose at 5000 ms calls initAnim, and at 5200 ms the view shows ad_motion1 with the text
     * hidden. isOpen becomes false, and configAnimForTextType then posts nothing.
     */
    private void initOutAnim() {
        lbsImgView.setImageResource(isOpen ? R.drawable.ad_motion1 : R.drawable.ad_motion2);
        lbsTxtView.setVisibility(isOpen ? GONE : VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad_anim_right_in));
        isOpen = !isOpen;
        configAnimForTextType();
    }

    /**
     * Only an open view gets a timer, so each call on an open view leads to one collapse attempt
     * five seconds later.
     */
    private void configAnimForTextType() {
        if (isOpen) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClose();
                }
            }, 5000);
        }
    }

    /**
     * Rechecks isOpen because the state may have changed between posting the timer and running it.
     */
    private void onClose() {
        if (isOpen) {
            initAnim();
        }

    }

    public interface LBSViewClickListener {

        void lbsOnClickListener(View view);

        void textLbsExpandListener();

    }
}
