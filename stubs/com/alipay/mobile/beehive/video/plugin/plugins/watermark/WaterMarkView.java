// Stand-in for the beehive video player's watermark view (com.alipay.mobile.beehive.video.plugin.plugins.watermark),
// which no registry serves.
package com.alipay.mobile.beehive.video.plugin.plugins.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.plugin.plugins.watermark.base.UrlImageView;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.Watermark;

/**
 * Draws the watermarks over the video: a picture (loaded from its url) at a place and size, the
 * youku number and the licence number as text at their places, and a default mark.
 */
public class WaterMarkView extends RelativeLayout {
    private final UrlImageView mPicture;
    private final TextView mYoukuNum;
    private final TextView mLicenseNum;
    private final View mDefaultMark;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicture = new UrlImageView(context);
        mYoukuNum = new TextView(context);
        mLicenseNum = new TextView(context);
        mDefaultMark = new View(context);
        for (View v : new View[]{mPicture, mYoukuNum, mLicenseNum, mDefaultMark}) {
            v.setVisibility(GONE);
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showWaterMark(Watermark watermark, String url, int x, int y, int width, int height, boolean fullScreen) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        mPicture.setLayoutParams(lp);
        mPicture.setImageUrl(url);
        mPicture.setVisibility(VISIBLE);
    }

    public void hideWaterMark() {
        mPicture.setVisibility(GONE);
        mDefaultMark.setVisibility(GONE);
    }

    /** The default mark, top right, smaller in the small window. */
    public void showDefaultWaterMark(boolean exclusive, boolean small) {
        int size = (int) (getResources().getDisplayMetrics().density * (small ? 24 : 36));
        LayoutParams lp = new LayoutParams(size, size / 2);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_TOP);
        mDefaultMark.setLayoutParams(lp);
        mDefaultMark.setVisibility(VISIBLE);
    }

    public void showYoukuNum(Watermark watermark, int x, int y) {
        showText(mYoukuNum, watermark.text, x, y);
    }

    public void hideYoukuNum() {
        mYoukuNum.setVisibility(GONE);
    }

    public void showLicenseNum(Watermark watermark, int x, int y) {
        showText(mLicenseNum, watermark.text, x, y);
    }

    public void hideLicenseNum() {
        mLicenseNum.setVisibility(GONE);
    }

    /** The numbers at the places they were last given. */
    public void showDefaultYoukuNumAndLicenseNum(SdkVideoInfo info) {
        mYoukuNum.setVisibility(mYoukuNum.getText().length() > 0 ? VISIBLE : GONE);
        mLicenseNum.setVisibility(mLicenseNum.getText().length() > 0 ? VISIBLE : GONE);
    }

    public void hideDefaultYoukuNumAndLicenseNum() {
        hideYoukuNum();
        hideLicenseNum();
    }

    private void showText(TextView view, String text, int x, int y) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        view.setText(text);
        view.setVisibility(VISIBLE);
    }
}
