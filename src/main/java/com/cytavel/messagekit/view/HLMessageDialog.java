/*
 * Builds and shows an in-app notification as a Dialog, driven by a message model. setViewData
 * chooses a layout from the style code and a window placement from the position. It applies font
 * size, colour and alignment from the push style, fills in title, content and avatar, and logs an
 * exposure event. It then shows the dialog on the UI thread and schedules dismissal after five
 * seconds. A gesture detector on the push view turns a single tap into navigation, a click log, a
 * server click report and dismissal, and turns a vertical swipe into dismissal. Callers construct
 * the dialog and call showMessage(); the setters can replace the message, page URL or style type
 * first.
 */
package com.cytavel.messagekit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.component.logger.Logger;
import com.cytavel.messagekit.color.ColorUtils2;
import com.cytavel.messagekit.engine.model.HLMessageModel;
import com.cytavel.messagekit.engine.model.HLMessagePushStyle;
import com.cytavel.messagekit.engine.network.MessageApi;
import com.cytavel.messagekit.engine.network.PlatformApiFactory;
import com.cytavel.messagekit.engine.network.request.HLClickMessageRequest;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.router.SchemeRouter;
import com.cytavel.dbbundle.account.AccountManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HLMessageDialog extends Dialog {
    /**
     * Must be an Activity: setViewData and autoDismiss cast it to check whether it is finishing,
     * and the cast fails for any other Context.
     */
    private Context context;
    private TextView pushTitleView;
    private TextView pushDetailView;
    private ImageView pushIconImageView;
    private LinearLayout detailsLayout;
    /**
     * Read again by the gesture listener when a tap or swipe arrives, after the dialog is already
     * showing.
     */
    private HLMessageModel messageInfo;
    private GestureDetector mGestureDetector;
    /**
     * Sent only as the "pageUrl" field of the exposure and click events.
     */
    private String pageUrl;
    private HLMessagePusher.HLMessageStyleType styleType;
    /**
     * The view whose touches feed the gesture detector.
     */
    private View mPushView;

    public HLMessageDialog setMessageInfo(HLMessageModel messageInfo) {
        this.messageInfo = messageInfo;
        return this;
    }

    public HLMessageDialog setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public HLMessageDialog setStyleType(HLMessagePusher.HLMessageStyleType styleType) {
        this.styleType = styleType;
        return this;
    }

    public HLMessageDialog(Context context, String pageUrl, HLMessagePusher.HLMessageStyleType styleType,
                           HLMessageModel messageInfo) {
        super(context, R.style.message_dialog);
        this.context = context;
        this.pageUrl = pageUrl;
        this.messageInfo = messageInfo;
        this.styleType = styleType;
    }

    /**
     * Shows nothing when the message is null or has an empty position.
     */
    public void showMessage() {
        setViewData(this.messageInfo);
    }

    /**
     * The order matters: setContentView comes first so the window styling applies to the inflated
     * content, and findViewById only works once a layout is set.
     */
    protected void initView(String position, String styleCode, HLMessagePushStyle pushStyle) {

        Window window = getWindow();
        if (null == window) {
            return;
        }
        boolean isLightBg = false;
        // An empty style code falls back to the dark rectangle layout, and so does any unknown
        // code through the default branch.
        if (TextUtils.isEmpty(styleCode)) {
            styleCode = "darkRectangle";
        }

        switch (styleCode) {
            case "darkRectangle": {
                setContentView(R.layout.message_push_style_dark_rectangle);
                break;
            }
            case "lightRectangle": {
                setContentView(R.layout.message_push_style_light_rectangle);
                isLightBg = true;
                break;
            }
            case "lightRoundedRectangle": {
                setContentView(R.layout.message_push_style_white);
                isLightBg = true;
                break;
            }
            default: {
                setContentView(R.layout.message_push_style_dark_rectangle);
                break;
            }
        }


        // An empty position means top; "center" reuses the bottom placement, and any unknown value
        // gets the top one.
        if (TextUtils.isEmpty(position)) {
            position = "top";
        }
        switch (position) {
            case "SpacingTop":
                setDialogWindowSpacingTopStyle(window);
                break;
            case "SpacingBottom":
                setDialogWindowSpacingBottomStyle(window);
                break;
            case "bottom":
            case "center":
                setDialogWindowBottomStyle(window);
                break;
            case "top":
            default:
                setDialogWindowTopStyle(window);
                break;
        }

        // These IDs must exist in all three layouts, or setViewData fails with a null view when it
        // sets the text.
        pushIconImageView = (ImageView) findViewById(R.id.push_icon_iv);
        pushTitleView = (TextView) findViewById(R.id.push_title_tv);
        pushDetailView = (TextView) findViewById(R.id.push_content_tv);
        detailsLayout = (LinearLayout) findViewById(R.id.push_detail_ll);
        mPushView = findViewById(R.id.push_view);

        if (pushStyle != null) {
            // setTextSize(float) takes sp; a parsed 0 falls back to 16 sp for the title and 12 sp
            // for the content, so "18" gives 18 sp while "abc" gives 16 sp.
            int titleTextSize = ColorUtils2.parseIntOrZero(pushStyle.getTitleFontSize());
            pushTitleView.setTextSize(titleTextSize == 0 ? 16 : titleTextSize);
            if (isLightBg) {
                pushTitleView.setTextColor(ColorUtils2.parseColorOrDefault(pushStyle.getTitleColor(), ""));
            } else {
                pushTitleView.setTextColor(ColorUtils2.parseColorOrDefault(pushStyle.getTitleColor(), ""));
            }
            pushTitleView.setGravity(getViewGravity(pushStyle.getTitlePosition()));

            int contentTextSize = ColorUtils2.parseIntOrZero(pushStyle.getContentFontSize());
            pushDetailView.setTextSize(contentTextSize == 0 ? 12 : contentTextSize);
            if (isLightBg) {
                pushDetailView.setTextColor(ColorUtils2.parseColorOrDefault(pushStyle.getContentColor(), ""));
            } else {
                pushDetailView.setTextColor(ColorUtils2.parseColorOrDefault(pushStyle.getContentColor(), ""));
            }
            pushDetailView.setGravity(getViewGravity(pushStyle.getContentPosition()));
        }
    }


    /**
     * Maps an alignment name to horizontal gravity only: "center" gives CENTER_HORIZONTAL, "right"
     * gives END, and null, empty or unknown names give START.
     */
    private int getViewGravity(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "left";
        }

        switch (name) {
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
                return Gravity.END;
            case "left":
            default:
                return Gravity.START;
        }
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(context, new PushOnGestureListener());
        // Returning true claims the whole touch sequence, so the detector sees the ACTION_DOWN it
        // needs to recognise taps and scrolls.
        mPushView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void setViewData(HLMessageModel messageInfo) {
        // Nothing is inflated or shown without a position, so the message is silently dropped.
        if (messageInfo == null || TextUtils.isEmpty(messageInfo.getPosition())) {
            return;
        }
        initView(messageInfo.getPosition(), messageInfo.getStyle(), messageInfo.getPushStyle());
        initGestureDetector();
        // Stored again because the gesture listener reads this field when a tap or swipe arrives.
        this.messageInfo = messageInfo;
        if (TextUtils.isEmpty(messageInfo.getLinkTo())) {
            // The details row appears only when there is a link, which matches onSingleTapUp
            // ignoring taps on messages without one.
            detailsLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
        }
        pushTitleView.setText(messageInfo.getTitle());
        pushDetailView.setText(messageInfo.getContent());
        // Glide.with fails on a destroyed activity, and showing a dialog over a finishing one is
        // not possible, so both cases stop here before anything is loaded or shown.
        if (context == null || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
            return;
        }

        String avatar = messageInfo.getAvatar();
        if (avatar == null || avatar.length() == 0) {
            // A missing avatar hides the icon; a failed or empty load hides it too, through the
            // listener below.
            pushIconImageView.setVisibility(View.GONE);
        } else {
            try {
                Glide.with(context)
                        .load(messageInfo.getAvatar())
                        .listener(new RequestListener<android.graphics.drawable.Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object s, Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                                pushIconImageView.setVisibility(View.GONE);
                                // Returning false lets Glide go on updating the target as usual
                                // after the visibility change.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(android.graphics.drawable.Drawable bytes, Object s, Target<android.graphics.drawable.Drawable> target, DataSource isFromMemoryCache, boolean isFirstResource) {
                                if (bytes == null) {
                                    pushIconImageView.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        })
                        .into(pushIconImageView);
            } catch (Exception e) {
            }
        }
        // The exposure event is logged before show() is attempted, so it is recorded even if
        // showing then fails.
        HashMap<String, String> logE = new HashMap<>();
        logE.put("msgid", messageInfo.getMsgId());
        logE.put("pageUrl", pageUrl);
        UbtUtil.addModelExposeEvent("platform", "app_home_new", "home_push", "", logE);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Showing first and only then starting the timer means the five seconds count
                    // from when the dialog appears; an exception from show() also skips the timer.
                    show();
                    autoDismiss();
                } catch (Exception e) {
                    Logger.e("platformMessage HLMessageDialog show error:" + e.getMessage());
                }
            }
        });
    }

    private void setDialogWindowTopStyle(Window window) {
        setDialogWindowTopBaseStyle(window, 0);
    }

    private void setDialogWindowSpacingTopStyle(Window window) {
        setDialogWindowTopBaseStyle(window, 20);
    }

    /**
     * topPadding is in dp and is converted here, so SpacingTop insets the dialog by 20 dp from the
     * top edge.
     */
    private void setDialogWindowTopBaseStyle(Window window, int topPadding) {
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialog_window_animtion_top);
        window.getDecorView().setPadding(0, DensityUtils.dp2px(context, topPadding), 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {   //Android 9: never lay out into the display cutout area
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        }
        window.setAttributes(params);
        // The panel type with FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the
        // activity underneath.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Unlike the top variant, bottomPadding arrives already in pixels, so the spacing caller
     * converts 20 dp before passing it.
     */
    private void setDialogWindowBottomBaseStyle(Window window, int bottomPadding) {
        window.setWindowAnimations(R.style.dialog_window_animtion_bottom);
        window.getDecorView().setPadding(0, 0, 0, bottomPadding);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setGravity(Gravity.BOTTOM);
        // ADJUST_RESIZE lets the window resize when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setDialogWindowBottomStyle(Window window) {
        setDialogWindowBottomBaseStyle(window, 0);
    }

    private void setDialogWindowSpacingBottomStyle(Window window) {
        setDialogWindowBottomBaseStyle(window, DensityUtils.dp2px(context, 20.0F));
    }

    /**
     * Each call creates its own Timer; after five seconds the dialog is dismissed unless its
     * activity is finishing or destroyed.
     */
    private void autoDismiss() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    dismiss();
                }
            }
        }, 5 * 1000);
    }

    /**
     * Both strings are parsed with the same pattern, and parse failures propagate; a current time
     * before the given time returns false, and a 10-hour gap (36,000,000 ms) is true while a
     * 25-hour gap is false.
     */
    private boolean checkDateIn24Hours(String dateTimeString, String currentTimeString) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date dateTime = simpleDateFormat.parse(dateTimeString);
        Date currentTime = simpleDateFormat.parse(currentTimeString);
        long diff = currentTime.getTime() - dateTime.getTime();
        if (diff < 0) {
            return false;
        }
        return (diff * 1.0) / (60 * 60 * 1000) <= 24;
    }

    /**
     * Formats the current time in the pattern that checkDateIn24Hours parses.
     */
    private String getCurrentTimeString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * The user counts as logged in when the account's token is non-empty.
     */
    private boolean isLogin() {
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken());
    }

    class PushOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // messageInfo is not null-checked here; this listener is created only after
            // setViewData has passed its own null check.
            String linkTo = messageInfo.getLinkTo();
            if (TextUtils.isEmpty(linkTo)) {
                return false;
            }
            // Navigation comes first, then the click log, the server click report and finally
            // dismissal.
            routeToPage(linkTo);
            HashMap<String, String> logData = new HashMap<>();
            logData.put("msgid", messageInfo.getMsgId());
            logData.put("pageUrl", pageUrl);
            UbtUtil.addClickBtn("app_home_new", "home_push", "platform", logData);
            List<String> msgIds = new ArrayList<>();
            msgIds.add(messageInfo.getMsgId());
            clickMessage(msgIds);
            dismiss();
            return false;
        }

        /**
         * Reports the clicked message IDs with result callbacks delivered on the main thread; the
         * empty ApiCallback subclass overrides nothing, so responses get only its default
         * handling.
         */
        private void clickMessage(List<String> msgIds) {
            PlatformApiFactory.INSTANCE.createService(MessageApi.class)
                    .clickMessage(new HLClickMessageRequest(msgIds))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiCallback<Object>() {
                    });
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (messageInfo == null || messageInfo.getPosition() == null) {
                return false;
            }
            switch (messageInfo.getPosition()) {
                case "top":
                    if (distanceY > 10) {
                        dismiss();
                    }
                    break;
                case "bottom":
                    // Bottom and center dialogs close on a downward movement of more than 10 px
                    // between two successive scroll events.
                    if (distanceY < -10) {
                        dismiss();
                    }
                    break;
                case "center":
                    if (distanceY < -10) {
                        dismiss();
                    }
                    break;
                // Every other position, including the two spacing variants, uses the upward rule.
                default:
                    if (distanceY > 10) {
                        dismiss();
                    }
                    break;
            }
            return false;
        }

        private void routeToPage(String pageUrl) {
            if (pageUrl.startsWith("")) {
                Uri number = Uri.parse(pageUrl);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                context.startActivity(callIntent);
            } else if (!pageUrl.startsWith("weixin://") && !pageUrl.startsWith("alipays://") && !pageUrl.startsWith("androidamap://")) {
                UrlRouter.from(context).setUrl(pageUrl).setRequestCode(-1).start();

            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(pageUrl);
                    intent.setData(content_url);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Lower-cases the URL, then asks SchemeRouter whether it is a custom scheme; null or empty
         * URLs return false.
         */
        private boolean isWhiteScheme(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            url = url.toLowerCase();
            return SchemeRouter.INSTANCE.isCustomScheme(url);
        }
    }


}
