/*
 * Shows a top promo banner in one of two styles: a text row with an optional left icon and a right
 * action button, or a full-width rounded picture. The five-argument setTopBannerData picks the
 * style by whether a picture URL is given. It also records whether the banner can be closed, which
 * decides both the right button's icon and which listener method its tap calls. Remote icons and
 * pictures load asynchronously and are applied on the main thread, and the picture style slides in
 * only on its first successful load. A tap anywhere else on the banner is reported as a banner
 * click.
 */
package com.cytavel.advertbundle.business.operate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.imageloader.AsyncImageLoader;
import com.cytavel.imageloader.ImageRequestConfig;
import com.cytavel.publicbundle.util.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TopBannerOptView extends LinearLayout {

    private ImageView topSpecLeftImg;
    private TextView topSpecTv;
    private ImageButton topSpecImg;
    private RoundedImageView picTopSpecView;
    private RelativeLayout imageTopSpecLayout;
    private LinearLayout defaultTopSpecLayout;
    private TopBannerViewClickListener bannerViewClickListener;

    /**
     * True until the first picture is shown; showAnim clears it, so later picture loads appear
     * without the animation.
     */
    private boolean isShowAnim = true;
    /**
     * Set by each data call that has non-empty text; it is read when the right button's icon is
     * chosen and when that button is tapped.
     */
    private boolean isCanClose;

    public TopBannerOptView(Context context) {
        this(context, null);
    }

    public TopBannerOptView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBannerOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ad_view_top_banner, this);

        //文档
        defaultTopSpecLayout = (LinearLayout) findViewById(R.id.default_top_spec_layout);
        topSpecLeftImg = (ImageView) findViewById(R.id.top_spec_left_img);
        topSpecTv = (TextView) findViewById(R.id.top_spec_tv);
        topSpecImg = (ImageButton) findViewById(R.id.top_spec_img);

        //图片
        imageTopSpecLayout = (RelativeLayout) findViewById(R.id.image_top_spec_layout);
        picTopSpecView = (RoundedImageView) findViewById(R.id.pic_top_spec_view);
        // Example: a width of 1000 px gives a picture height of (int)(1000 / 5.824) = 171 px.
        int width = DensityUtils.getScreenSize(context).x - DensityUtils.dip2px(context, 20.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) (width / 5.824));
        picTopSpecView.setLayoutParams(lp);

        // The button's behaviour matches its icon: with isCanClose it shows the cancel icon and
        // reports onCancel, otherwise it shows the more icon and reports onTopBannerClick.
        topSpecImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (bannerViewClickListener != null) {

                    if (isCanClose){
                        bannerViewClickListener.onCancel();
                    }else {
                        bannerViewClickListener.onTopBannerClick();
                    }

                }
            }
        });

        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (bannerViewClickListener != null) {
                        bannerViewClickListener.onTopBannerClick();
                }
            }
        });


    }

    public void setBannerViewClickListener(TopBannerViewClickListener bannerViewClickListener) {
        this.bannerViewClickListener = bannerViewClickListener;
    }

    /**
     * In the other overloads, -1 stands for no icon resource.
     */
    public void setTopBannerData(String topSpecTvStr, int iconImgRes) {
        setTopBannerData(topSpecTvStr, iconImgRes, null,false);
    }

    public void setTopBannerData(String topSpecTvStr, String iconImgUrl) {
        setTopBannerData(topSpecTvStr, -1, iconImgUrl,false);
    }


    public void setTopBannerData(String topSpecTvStr, String iconImgUrl, String topImgUrl, boolean isCanClose) {
        setTopBannerData(topSpecTvStr, -1, iconImgUrl, topImgUrl,isCanClose);
    }

    public void setTopBannerData(String topSpecTvStr, int iconImgRes, String iconImgUrl,boolean isCanClose) {
        setTopBannerData(topSpecTvStr, iconImgRes, iconImgUrl, null, isCanClose);
    }

    /**
     * Empty text returns before anything changes, even when a picture URL is given, so the picture
     * style also needs text. A non-empty topImgUrl takes priority over both icon arguments;
     * otherwise an icon URL takes priority over a resource id.
     */
    public void setTopBannerData(String topSpecTvStr, int iconImgRes, String iconImgUrl, String topImgUrl, boolean isCanClose) {
        if (TextUtils.isEmpty(topSpecTvStr)) {
            return;
        }

        // 先记录是否可关闭，默认样式的右侧图标依赖该值
        this.isCanClose = isCanClose;

        if (!TextUtils.isEmpty(topImgUrl)) {
            //显示图片方式运营位
            setTypePicInfo(topImgUrl);
        } else {
            //现在默认方式
            setTypeDefaultInfo(topSpecTvStr, iconImgRes,iconImgUrl);
        }

    }

    /**
     * Example: when both an icon URL and a resource id are given, the URL is loaded and the
     * resource is ignored. When there is no URL and the id is -1, the icon is hidden and only the
     * text and the button show.
     */
    private void setTypeDefaultInfo(String topSpecTvStr, int iconImgRes,String iconImgUrl) {
        imageTopSpecLayout.setVisibility(GONE);

        if (!TextUtils.isEmpty(iconImgUrl)){
            topSpecLeftImg.setVisibility(VISIBLE);
            // The loaded drawable is delivered on the main thread before any view is touched.
            AsyncImageLoader.loadDrawableAsync(ImageRequestConfig.fromUrl(iconImgUrl),getContext()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Drawable>() {
                        @Override
                        public void accept(Drawable drawable) throws Exception {
                            if (drawable != null) {
                                topSpecLeftImg.setImageDrawable(drawable);
                                setVisibility(View.VISIBLE);
                            } else {
                                setVisibility(View.GONE);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            setVisibility(View.GONE);
                        }
                    });
        } else if (iconImgRes != -1) {
            topSpecLeftImg.setVisibility(VISIBLE);
            topSpecLeftImg.setImageResource(iconImgRes);
        } else {
            topSpecLeftImg.setVisibility(GONE);
        }
        // The text, the right button and the default row are shown on every default-style call,
        // whichever icon branch ran.
        topSpecTv.setText(topSpecTvStr);
        topSpecImg.setVisibility(VISIBLE);
        topSpecImg.setImageResource(isCanClose ? R.drawable.ad_icon_top_cancel : R.drawable.icon_more);
        defaultTopSpecLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides the text row at once, but the picture layout becomes visible only after the image
     * loads, so until then, or after a failure, neither style is shown.
     */
    private void setTypePicInfo(String topImgUrl) {
        defaultTopSpecLayout.setVisibility(GONE);
        setImgUrl(topImgUrl);
    }

    /**
     * A null drawable or a load error hides the picture layout.
     */
    private void setImgUrl(String topImgUrl) {

        AsyncImageLoader.loadDrawableAsync(ImageRequestConfig.fromUrl(topImgUrl),getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {
                        if (drawable != null) {

                            imageTopSpecLayout.setVisibility(VISIBLE);
                            picTopSpecView.setImageDrawable(drawable);

                            if (isShowAnim) {
                            //执行动画
                                showAnim();
                            }

                        } else {
                            imageTopSpecLayout.setVisibility(GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        imageTopSpecLayout.setVisibility(GONE);
                    }
                });
    }

    //显示动画
    private void showAnim() {

        // Animates the whole banner, not only the picture.
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad_anim_top_banner_top_in));

        //不再显示动画
        isShowAnim = !isShowAnim;
    }

    /**
     * Callbacks for banner taps and for the right button's close action; onCancel is called only
     * when the last data call allowed closing.
     */
    public interface TopBannerViewClickListener {

        void onTopBannerClick();

        void onCancel();
    }

}
