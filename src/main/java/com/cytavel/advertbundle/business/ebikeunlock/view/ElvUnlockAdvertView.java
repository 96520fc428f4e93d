/*
 * A frame layout that inflates the unlock banner layout, stays hidden until a title is set, and
 * passes taps to an optional host listener through NoDoubleClickListener.
 */
package com.cytavel.advertbundle.business.ebikeunlock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class ElvUnlockAdvertView extends FrameLayout {
    private RoundedImageView imageView;
    private TextView titleView;
    private ElvUnlockAdvertOnClickListener elvUnlockAdvertOnClickListener;

    public ElvUnlockAdvertView(Context context) {
        this(context, null);
    }

    public ElvUnlockAdvertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElvUnlockAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ad_view_ebike_unlock_bottom_banner, this, true);
        titleView = (TextView) findViewById(R.id.advert_text);
        imageView = (RoundedImageView) findViewById(R.id.advert_img);
        // The view starts GONE and only setAdvertTitle makes it visible, so setting an image alone
        // never shows the banner.
        setVisibility(GONE);
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Taps that arrive before setElvUnlockAdvertOnClickListener is called, or while it
                // is set to null, are dropped.
                if (elvUnlockAdvertOnClickListener != null) {
                    elvUnlockAdvertOnClickListener.onAdvertClick();
                }
            }
        });
    }

    public void setAdvertTitle(String title, Drawable left) {
        setVisibility(VISIBLE);
        titleView.setText(title);
        // The icon is placed left of the text at its intrinsic size; passing null removes any
        // previous icon.
        titleView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
    }

    public void setAdvertImage(Drawable image) {
        // Visibility is left unchanged here, so the image stays hidden until a title has also been
        // set.
        imageView.setImageDrawable(image);
    }

    public void setElvUnlockAdvertOnClickListener(ElvUnlockAdvertOnClickListener elvUnlockAdvertOnClickListener) {
        this.elvUnlockAdvertOnClickListener = elvUnlockAdvertOnClickListener;
    }

    public interface ElvUnlockAdvertOnClickListener {
        /**
         * 广告点击
         */
        void onAdvertClick();
    }
}
