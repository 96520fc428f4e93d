package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5TitleView;

/**
 * The app's title bar for container pages: a status bar spacer above a bar with back and close
 * buttons, title and subtitle, a loading mark and an option menu (text or icon).
 */
public class CytaVelH5TitleBar extends LinearLayout implements H5TitleView, View.OnClickListener {

    protected final View statusBarAdjustView;
    protected final RelativeLayout h5TitleBarReLayout;
    protected final ImageView btBack;
    protected final TextView btClose;
    protected final TextView tvTitle;
    protected final TextView tvSubTitle;
    protected final ProgressBar pbTitleLoading;
    protected final TextView btText;
    protected final ImageView btIcon;
    private final ColorDrawable contentBg = new ColorDrawable(Color.WHITE);
    protected H5Page h5Page;

    public CytaVelH5TitleBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        statusBarAdjustView = new View(context);
        statusBarAdjustView.setVisibility(GONE);
        addView(statusBarAdjustView, LayoutParams.MATCH_PARENT, dp(24));

        h5TitleBarReLayout = new RelativeLayout(context);
        h5TitleBarReLayout.setBackground(contentBg);
        addView(h5TitleBarReLayout, LayoutParams.MATCH_PARENT, dp(48));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        btBack = new ImageView(context);
        btBack.setImageResource(android.R.drawable.ic_media_previous);
        btBack.setOnClickListener(this);
        left.addView(btBack, dp(40), dp(40));
        btClose = new TextView(context);
        btClose.setText("\u00d7");
        btClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        btClose.setVisibility(GONE);
        btClose.setOnClickListener(this);
        left.addView(btClose, dp(40), dp(40));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        h5TitleBarReLayout.addView(left, leftParams);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        center.addView(tvTitle);
        tvSubTitle = new TextView(context);
        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvSubTitle.setVisibility(GONE);
        center.addView(tvSubTitle);
        pbTitleLoading = new ProgressBar(context);
        pbTitleLoading.setVisibility(GONE);
        center.addView(pbTitleLoading, dp(16), dp(16));
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        h5TitleBarReLayout.addView(center, centerParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        btText = new TextView(context);
        btText.setVisibility(GONE);
        btText.setOnClickListener(this);
        right.addView(btText);
        btIcon = new ImageView(context);
        btIcon.setVisibility(GONE);
        btIcon.setOnClickListener(this);
        right.addView(btIcon, dp(40), dp(40));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        h5TitleBarReLayout.addView(right, rightParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
        tvSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    @Override
    public TextView getSubTitleView() {
        return tvSubTitle;
    }

    @Override
    public ColorDrawable getContentBgView() {
        return contentBg;
    }

    @Override
    public void showCloseButton(boolean show) {
        btClose.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void showBackButton(boolean show) {
        btBack.setVisibility(show ? VISIBLE : GONE);
    }

    /** Home is reached through the back button of the first page, which is the same button. */
    @Override
    public void showBackHome(boolean show) {
        showBackButton(show);
    }

    @Override
    public void showTitleLoading(boolean show) {
        pbTitleLoading.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void showOptionMenu(boolean show) {
        if (!show) {
            btText.setVisibility(GONE);
            btIcon.setVisibility(GONE);
            return;
        }
        btText.setVisibility(TextUtils.isEmpty(btText.getText()) ? GONE : VISIBLE);
        btIcon.setVisibility(btText.getVisibility() == VISIBLE || btIcon.getDrawable() == null ? GONE : VISIBLE);
    }

    /**
     * A menu with a title shows as text, otherwise as the icon.
     */
    @Override
    public void setOptionMenu(JSONObject menu) {
        String title = H5Utils.getString(menu, "title");
        btText.setText(title);
        btText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        btIcon.setVisibility(TextUtils.isEmpty(title) && !TextUtils.isEmpty(H5Utils.getString(menu, "icon")) ? VISIBLE : GONE);
    }

    @Override
    public void setOptionMenu(String appId, JSONObject menu) {
        setOptionMenu(menu);
    }

    /**
     * Shows the status bar spacer in the given colour.
     */
    @Override
    public void openTranslucentStatusBarSupport(int color) {
        statusBarAdjustView.setBackgroundColor(color);
        statusBarAdjustView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        if (v == btBack) {
            ((Activity) context).onBackPressed();
        } else if (v == btClose) {
            ((Activity) context).finish();
        }
    }
}
