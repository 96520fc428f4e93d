/*
 * Shows a single remote promo image sized to the screen width minus margins, and keeps itself
 * hidden until a picture arrives. Its size is set once, on the first layout pass. A tap goes to an
 * optional listener, and each setImageUrl cancels the previous load. If the view leaves the window
 * during a load, the load is disposed and the remembered URL is requested again when the view is
 * attached.
 */
package com.cytavel.advertbundle.business.operate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.imageloader.AsyncImageLoader;
import com.cytavel.imageloader.ImageRequestConfig;
import com.cytavel.publicbundle.util.DensityUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * RideOver  运营位
 */
public class RideOverOptView extends AppCompatImageView {

    public RideOverOptView(Context context) {
        this(context, null);
    }

    public RideOverOptView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RideOverOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        //设置 图片按 3.45 比例等比缩放
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Example: a computed width of 990 px gives a height of (int)(990 / 3.45) = 286
                // px, because the cast drops the fraction.
                ViewGroup.LayoutParams params = getLayoutParams();
                int width = DensityUtils.getScreenSize(getContext()).x - DensityUtils.dip2px(getContext(), 30.0F);
                params.width = width;
                params.height = (int) (width / 3.45);
                setLayoutParams(params);

                //onGlobalLayout方法可能会被多次调用，so 需要在首次调用时，remove掉档次监听，避免这个方法多次调用。
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (rideOverClickListener != null){

                    rideOverClickListener.onImageClick();

                }
            }
        });

        //默认不显示，有图片 才显示
        setVisibility(View.GONE);
    }

    /**
     * Handle of the load in flight; it is disposed on detach and before each new request.
     */
    private Disposable loadDisposable;

    /**
     * URL of a load that has not delivered. Success and error both clear it, so it stays set only
     * while a load runs or after a load was disposed.
     */
    private String pendingImageUrl;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the load only when one was interrupted; a live, undisposed load is left alone
        // so the image is not requested twice.
        if (pendingImageUrl != null && (loadDisposable == null || loadDisposable.isDisposed())) {
            setImageUrl(pendingImageUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Example: calling this with URL A and then URL B before A finishes disposes A, so only B's
     * result can set the image or the visibility. A null drawable or an error hides the view.
     */
    public void setImageUrl(final String imageUrl) {

        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        pendingImageUrl = imageUrl;
        loadDisposable = AsyncImageLoader.loadDrawableAsync(ImageRequestConfig.fromUrl(imageUrl),getContext()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Drawable>() {
                    @Override
                    public void accept(Drawable drawable) throws Exception {

                        pendingImageUrl = null;
                        if (drawable != null) {
                            RideOverOptView.this.setImageDrawable(drawable);
                            // The only place where the view becomes visible.
                            RideOverOptView.this.setVisibility(View.VISIBLE);
                        } else {
                            RideOverOptView.this.setVisibility(View.GONE);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        pendingImageUrl = null;
                        RideOverOptView.this.setVisibility(View.GONE);
                    }
                });

    }

    private OnRideOverClickListener rideOverClickListener;

    public void setRideOverClickListener(OnRideOverClickListener rideOverClickListener) {
        this.rideOverClickListener = rideOverClickListener;
    }

    public interface OnRideOverClickListener {
        void onImageClick();
    }
}
