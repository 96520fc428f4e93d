/*
 * Shows a tiny-app menu as a full-width dialog whose background is a blurred capture of the
 * current screen. showMenu captures the activity's content view on the main thread, blurs it on a
 * display executor, pulls the item list from the view model and then shows the dialog. onStart
 * lays the items out in rows of five, sizes the blurred background and plays the entry animation.
 * Item taps pass a copy of the item to the view model and close the menu after a short delay. The
 * close button, empty area, back key and title also close it through doDismissWithAnimation, while
 * the isShow and mDoingDismissAnimation flags stop overlapping shows and repeated dismissals.
 */
package com.mpaas.mriver.integration.view.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.blur.Blur;
import com.mpaas.mriver.integration.view.menu.blur.BlurFactor;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own dismiss, click and global-layout listener, so one instance serves every menu
 * item view and the window lifecycle callbacks.
 */
public class TinyMenuPopupWindow extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ITinyMenuPopupWindow {

    private static final String CHANNEL_TINY_LONG_PRESS = "ch_tinylongpress";
    private static final String PARAM_CHANNEL = "chInfo";
    /**
     * Items per row, and the divisor that initMenuItemWidth uses to split the usable screen width.
     */
    protected static final int MAX_MENU_ITEM_COUNT_ROW = 5;
    protected static final int MENU_HORIZONTAL_MARGIN = 2; // dp
    protected static final int ROW_MARGIN_HORIZONTAL = 8; // dp
    protected static final int ROW_MARGIN_TOP = 8; // dp

    private static final String TAG = "TinyMenuPopupWindow";
    /**
     * Root inflated in onCreate; its animations carry the show and dismiss transitions, and most
     * methods check it for null because they can run before onCreate.
     */
    protected View mMenuContent;
    protected View mInternalContent;

    /**
     * Blurred screenshot written by the background blur task in showMenu and read in onStart; null
     * means onStart uses the plain colour background instead, and onDismiss drops it so each
     * showing captures a fresh one.
     */
    private Bitmap mBlurMenuBg;

    protected Context mContext;
    /**
     * Pixel width given to each item view, recomputed from the display width in initScreenWidth.
     */
    protected int mMenuItemWidth;
    private OnMenuWindowDismissListener mMenuWindowDismissListener;
    private List<TinyMenuItemData> mMenus = new ArrayList<>();
    private LinearLayout mMenuArea;
    private View mClose;
    private float mDensity;
    /**
     * True when the item list changed by mid, so onStart must measure the menu height again;
     * cleared once the measured height is stored.
     */
    private boolean isNeedMeasure = true;
    /**
     * Guards showMenu against re-entry from the first request until onDismiss, or until a show
     * attempt is abandoned.
     */
    private boolean isShow = false;
    /**
     * Maps a menu item mid to its icon-font glyph string; the "default" entry is the fallback for
     * any mid without its own entry.
     */
    private Map<String, String> mMenuItemIconFont = new HashMap<>();
    /**
     * Rebuilt on every inflateMenuItems pass; a duplicate mid keeps only the last view placed.
     */
    private Map<String, View> mMenuItemViewByMid = new HashMap<>();
    private TextView mMenuTitle;
    private IconView mMiniTinyAppAboutIcon;
    private TextView mTinyAppDescView;
    /**
     * Measured height of the menu content, cached across showings while the item mids stay the
     * same.
     */
    private int mMenuOriginHeight = 0;
    /**
     * Height used for the blurred background: the cached height plus 22dp whenever the action tips
     * row is visible.
     */
    private int mMenuHeight = 0;
    private LinearLayout mActionContent;
    private TextView mActionText;
    /**
     * Set when a dismissal starts and reset in onStart, so taps, back key and close clicks during
     * the exit animation do not start another dismissal.
     */
    private boolean mDoingDismissAnimation = false;

    /**
     * Time of the last accepted about/title click, used to drop repeats within one second.
     */
    private long mMiniAboutDoubleClickLimitTime = 0;

    private Page mH5Page;
    private String mAppId;
    private final TinyMenuViewModel mVM;

    /**
     * Shared by the title, description and about icon; a hidden about icon ignores the click, and
     * a second click less than 1000 ms after an accepted one is dropped, e.g. clicks at 0 and 600
     * ms give one dismissal.
     */
    private View.OnClickListener mMiniAboutOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mMiniTinyAppAboutIcon != null) {
                if (mMiniTinyAppAboutIcon.getVisibility() == View.GONE) {
                    return;
                }
            }
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - mMiniAboutDoubleClickLimitTime) < 1000) {
                return;
            }
            mMiniAboutDoubleClickLimitTime = currentClickTime;

            doDismissWithAnimation(true);
        }
    };

    /**
     * Takes the app id and page from the view model up front; setCurrentAppId and setH5Page can
     * replace them later.
     */
    public TinyMenuPopupWindow(Context context, TinyMenuViewModel viewModel) {
        super(context, MriverResourceIds.style.mriver_pop_menu_style);

        mContext = context;

        Resources resources = mContext.getResources();

        mVM = viewModel;
        mAppId = mVM.getAppId();
        mH5Page = mVM.getPage();

        // Loads one glyph per known mid; if any string lookup throws, the error is logged and the
        // map keeps only the entries added before it.
        if (resources != null) {
            try {
                mMenuItemIconFont.put("1001", resources.getString(MriverResourceIds.string.mriver_menu_item_about));
                mMenuItemIconFont.put("1004", resources.getString(MriverResourceIds.string.mriver_menu_item_add_to_desktop));
                mMenuItemIconFont.put("1022", resources.getString(MriverResourceIds.string.mriver_menu_item_add_to_home));
                mMenuItemIconFont.put("BACK_TO_HOME", resources.getString(MriverResourceIds.string.mriver_bar_back_to_home));
                mMenuItemIconFont.put("1002", resources.getString(MriverResourceIds.string.mriver_menu_item_share));
                mMenuItemIconFont.put("1012", resources.getString(MriverResourceIds.string.mriver_menu_item_message));
                mMenuItemIconFont.put("1013", resources.getString(MriverResourceIds.string.mriver_menu_item_complaint));
                mMenuItemIconFont.put("1014", resources.getString(MriverResourceIds.string.mriver_menu_item_back_to_home));
                mMenuItemIconFont.put("OPEN_PERFORMANCE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("CLOSE_PERFORMANCE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("OPEN_VCONSOLE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("CLOSE_VCONSOLE_ID", resources.getString(MriverResourceIds.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("INTERGRATE_SETTING_ID", resources.getString(MriverResourceIds.string.mriver_menu_setting_icon));
                mMenuItemIconFont.put("default", resources.getString(MriverResourceIds.string.mriver_menu_item_default));
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuContent = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        mInternalContent = mMenuContent.findViewById(MriverResourceIds.id.menu_content);
        mMenuArea = (LinearLayout) mMenuContent.findViewById(MriverResourceIds.id.menu_area);
        mClose = mMenuContent.findViewById(MriverResourceIds.id.close_menu);
        mMenuTitle = (TextView) mMenuContent.findViewById(MriverResourceIds.id.menu_title);
        mTinyAppDescView = (TextView) mMenuContent.findViewById(MriverResourceIds.id.tiny_app_desc);
        mMiniTinyAppAboutIcon = (IconView) mMenuContent.findViewById(MriverResourceIds.id.about_icon);
        mActionContent = (LinearLayout) mMenuContent.findViewById(MriverResourceIds.id.menu_action_content);
        mActionText = (TextView) mMenuContent.findViewById(MriverResourceIds.id.menu_action_text);


        ((IconView) mClose).setIconfontFileName("mrv_iconfont.ttf");
        ((IconView) mClose).setIconfontUnicode(getContext().getString(MriverResourceIds.string.mriver_iconfont_cancel));
        ((IconView) mClose).setIconfontColor("#969696");

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        });
        View emptyView = mMenuContent.findViewById(MriverResourceIds.id.empty_close_view);
        if (emptyView != null) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDoingDismissAnimation) {
                        doDismissWithAnimation(true);
                    }
                }
            });
        }

        // Needs mMenuContent inflated above, since it may register a layout listener on its view
        // tree.
        initPaddingComp();
        try {
            // Sets density and item width here so that the first inflateMenuItems call in onStart
            // sizes items correctly.
            initScreenWidth();
            Resources resources = mContext.getResources();

            // Any failure here, such as a page with no app, is caught and logged, leaving the
            // title empty and the about icon unstyled while the dialog still builds.
            AppInfoModel appInfoModel = RVProxy.get(RVAppInfoManager.class).getAppInfoModel(new AppInfoQuery(mH5Page.getApp().getAppId()));
            mMenuTitle.setText(appInfoModel.getName());
            mMiniTinyAppAboutIcon.setIconfontFileName("mrv_iconfont.ttf");
            mMiniTinyAppAboutIcon.setIconfontColor("#747474");
            mMiniTinyAppAboutIcon.setIconfontSize(16);
            mMiniTinyAppAboutIcon.setIconfontUnicode(resources.getString(MriverResourceIds.string.mriver_menu_mini_about_icon));

        } catch (Throwable e) {
            RVLogger.e(TAG, "initWidth...e=" + e);
        }

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mMenuContent);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            initWindowManagerLayoutParams(lp);
            window.setAttributes(lp);
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Clears the decor view's own padding so the menu spans the full window width set
                // in initWindowManagerLayoutParams.
                decorView.setPadding(0, 0, 0, 0);
            }
        }
        setOnDismissListener(this);
        // Handles only a first, non-repeated back-key release and reports it as consumed; while an
        // exit animation runs the key is left unhandled.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (!mDoingDismissAnimation) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        doDismissWithAnimation(true);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        // 由于关于按钮是隐藏的，需要在title上加点击事件
        mMenuTitle.setOnClickListener(mMiniAboutOnClickListener);
        mTinyAppDescView.setOnClickListener(mMiniAboutOnClickListener);
        mMiniTinyAppAboutIcon.setOnClickListener(mMiniAboutOnClickListener);
    }

    /**
     * Display width seen by the last initScreenWidth call, compared in the layout-change listener
     * to detect a width change.
     */
    private int mOldWidth = 0;

    /**
     * Rebuilds widths and item rows only when the current display width differs from mOldWidth, so
     * layout passes at an unchanged width leave the item views alone.
     */
    View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            try {
                int width = ((WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth();
                RVLogger.debug(TAG, "on layout change width = " + width);
                if (width != mOldWidth) {
                    initScreenWidth();
                    inflateMenuItems();
                }
            } catch (Throwable throwable) {
                RVLogger.e(TAG, "onlayout change exception ", throwable);
            }
        }
    };

    /**
     * Records the width in mOldWidth only after initMenuItemWidth succeeds; on an exception the
     * previous width stays.
     */
    private void initScreenWidth() {
        try {
            mDensity = mContext.getResources().getDisplayMetrics().density;
            int width = ((WindowManager) (mContext.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth();
            initMenuItemWidth(width);
            RVLogger.debug(TAG, "initScreenWidth width = " + width);
            mOldWidth = width;
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "init screen width ", throwable);
        }

    }

    /**
     * Subtracts both row margins and two item margins per item, then divides by five. Example:
     * density 3 and width 1080 give (16 + 20) × 3 + 0.5 = 108.5, rounded to 109, so each item is
     * (1080 − 109) / 5 = 194 px.
     */
    protected void initMenuItemWidth(int width) {
        int marginHorizontal = Math.round((2 * ROW_MARGIN_HORIZONTAL + MAX_MENU_ITEM_COUNT_ROW * 2 * MENU_HORIZONTAL_MARGIN) * mDensity + 0.5f);
        width = width - marginHorizontal;
        mMenuItemWidth = width / MAX_MENU_ITEM_COUNT_ROW;
    }

    @Override
    protected void onStart() {
        super.onStart();
        inflateMenuItems();
        // Re-arms the close paths that the previous dismissal disabled.
        mDoingDismissAnimation = false;
        showActionTips();
        if (mMenuContent != null && mInternalContent != null) {
            if (mBlurMenuBg != null) {
                if (isNeedMeasure) {
                    try {
                        // A zero spec is UNSPECIFIED with size zero, so the content reports its
                        // natural height regardless of the window.
                        mMenuContent.measure(0, 0);
                    } catch (Throwable throwable) {
                        RVLogger.e(TAG, throwable);
                    }
                    mMenuOriginHeight = mMenuContent.getMeasuredHeight();
                    isNeedMeasure = false;
                }

                mMenuHeight = mMenuOriginHeight;

                if (mActionContent.getVisibility() == View.VISIBLE) {
                    // Makes room for the action tips row, whose visibility was set by
                    // showActionTips just above and was not counted in the cached measurement.
                    mMenuHeight += DimensionUtil.dip2px(getContext(), 22.0F);
                }
                mInternalContent.setBackgroundDrawable(createTinyMenuBackground(mBlurMenuBg));
            } else {
                mInternalContent.setBackgroundResource(MriverResourceIds.color.mriver_default_menu_bg);
            }
            Animation animation = AnimationUtils.loadAnimation(mContext, getShowAnimationId());
            mMenuContent.startAnimation(animation);
        }
        // The description and about icon are always hidden on show, which is why their click
        // listener is also attached to the title.
        if (mTinyAppDescView != null) {
            mTinyAppDescView.setVisibility(View.GONE);
        }
        if (mMiniTinyAppAboutIcon != null) {
            mMiniTinyAppAboutIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShow = false;

        if (mInternalContent != null) {
            mInternalContent.setBackgroundResource(MriverResourceIds.color.mriver_default_menu_bg);
            mBlurMenuBg = null;
        }

        if (null != mMenuWindowDismissListener) {
            mMenuWindowDismissListener.onDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        final Object tag = v.getTag();
        if (!(tag instanceof TinyMenuItemData)) {
            return;
        }
        // 拷贝menuItemData副本
        final TinyMenuItemData menuItemData = new TinyMenuItemData((TinyMenuItemData) tag);
        mVM.invokeAction(menuItemData);
        // Closes the menu 50 ms after the action is handed off, unless a dismissal has already
        // started in the meantime.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // 关闭菜单
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        }, 50);
    }

    @Override
    public void setCurrentAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public void setH5Page(Page page) {
        mH5Page = page;
    }

    @Override
    public boolean isShowMenu() {
        return isShow;
    }

    @Override
    public void showMenu(Context context) {
        // isShow is set before any async work, so calls made while a capture is still running are
        // ignored. It is cleared in onDismiss, or when the menu cannot be shown at all.
        if (!isShow) {
            isShow = true;
        } else {
            return;
        }
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
            @Override
            public void run() {
                // Each early exit clears isShow, otherwise no later showMenu call could ever get
                // past the guard.
                if (mH5Page == null) {
                    isShow = false;
                    return;
                }
                final Activity activity = (Activity) context;
                final View rootView = activity.findViewById(android.R.id.content);
                if (rootView == null) {
                    isShow = false;
                    return;
                }
                int screenShotWidth = 0;
                int screenShotHeight = 0;
                // The capture is the full display size in pixels; if the metrics are null both
                // sizes stay zero and createBitmap fails into the no-blur path below.
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                if (displayMetrics != null) {
                    screenShotWidth = displayMetrics.widthPixels;
                    screenShotHeight = displayMetrics.heightPixels;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = Bitmap.createBitmap(screenShotWidth, screenShotHeight, Bitmap.Config.ARGB_8888);
                } catch (Throwable cause) {
                    RVLogger.e(TAG, cause);
                }
                // Without a bitmap the menu is still shown, with no blur computed.
                if (bitmap == null) {
                    internalShowMenu();
                    return;
                }
                Canvas canvas = null;
                try {
                    canvas = new Canvas(bitmap);
                } catch (Throwable cause) {
                    RVLogger.e(TAG, cause);
                }
                final int finalScreenShotWidth = screenShotWidth;
                final int finalScreenShotHeight = screenShotHeight;
                final Bitmap screenShot = bitmap;
                final Canvas finalCanvas = canvas;
                // 截屏需要在主线程绘制
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Stays true when the canvas could not be created or drawing threw, so the
                        // blur step is skipped rather than run on a blank or partial bitmap.
                        boolean captureFailed = true;
                        try {
                            if (finalCanvas != null) {
                                rootView.draw(finalCanvas);
                                captureFailed = false;
                            } else {
                                RVLogger.d(TAG, "screen capture failed");
                            }
                        } catch (Throwable cause) {
                            RVLogger.e(TAG, cause);
                            RVLogger.d(TAG, "screen capture failed");
                        }
                        final boolean finalCaptureFailed = captureFailed;
                        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT_DISPLAY).execute(new Runnable() {
                            @Override
                            public void run() {
                                BlurFactor factor = new BlurFactor();
                                // Downsamples the capture by eight before blurring and overlays a
                                // mostly opaque light grey (alpha 230 of 255).
                                factor.sampling = 8;
                                factor.width = finalScreenShotWidth;
                                factor.height = finalScreenShotHeight;
                                factor.color = Color.argb(230, 245, 245, 245);
                                try {
                                    if (!finalCaptureFailed) {
                                        mBlurMenuBg = Blur.of(context, screenShot, factor);
                                    }
                                } catch (Throwable e) {
                                    RVLogger.e(TAG, e);
                                    RVLogger.e(TAG, "create menu blur failed");
                                    mBlurMenuBg = null;
                                }
                                // Shows the menu whether or not the blur succeeded; onStart falls
                                // back to the plain background when mBlurMenuBg is null.
                                internalShowMenu();
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Fetches and copies the display list on the calling thread, then checks and shows on the main
     * thread. An empty list clears isShow without showing, and an already visible dialog is not
     * shown again.
     */
    private void internalShowMenu() {
        setMenus(mVM.updateDisplayList());
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mMenus == null || mMenus.isEmpty()) {
                    RVLogger.d(TAG, "internalShowMenu.. no valid item");
                    isShow = false;
                    return;
                }
                if (!isShowing()) {
                    try {
                        RVLogger.d(TAG, "tiny pop menu really show!");
                        TinyMenuPopupWindow.this.show();
                    } catch (Throwable throwable) {
                        RVLogger.e(TAG, throwable);
                    }
                }
            }
        });
    }

    /**
     * Hides the tips row first, so it appears only when the state extension for the current page
     * returns a non-null state, whose tips text is then shown.
     */
    private void showActionTips() {
        mActionContent.setVisibility(View.GONE);
        String appId = H5TinyAppUtils.getAppId(mH5Page.getStartParams());
        TinyAppActionStatePoint actionStatePoint = ExtensionPoint.as(TinyAppActionStatePoint.class).node(mH5Page).create();
        TinyAppActionState state = actionStatePoint.getCurrentState(mH5Page);
        if (state != null) {
            Resources resources = getContext().getResources();
            mActionText.setText(state.getTips(resources));
            mActionContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener) {
        this.mMenuWindowDismissListener = listener;
    }

    @Override
    public void setMenus(List<TinyMenuItemData> datas) {
        if (!checkMenusEqual(datas, true)) {
            isNeedMeasure = true;
        }
        // copy for safe.
        if (datas != null) {
            mMenus = new ArrayList<TinyMenuItemData>();
            for (TinyMenuItemData item : datas) {
                if (item != null) {
                    TinyMenuItemData copyItem = new TinyMenuItemData();
                    deepCopy(copyItem, item);
                    mMenus.add(copyItem);
                }
            }
        }
        if (mMenus == null) {
            mMenus = new ArrayList<TinyMenuItemData>();
        }
    }

    /**
     * Assigns each field to a fresh item, so later changes to the caller's item fields do not
     * reach mMenus; objects held by those fields, such as params or the icon drawable, are shared
     * rather than copied.
     */
    private void deepCopy(TinyMenuItemData dest, TinyMenuItemData source) {
        if (dest == null || source == null) {
            return;
        }
        dest.action = source.action;
        dest.badgeType = source.badgeType;
        dest.callback = source.callback;
        dest.iconUrl = source.iconUrl;
        dest.latestMsgTime = source.latestMsgTime;
        dest.menuName = source.menuName;
        dest.messageCount = source.messageCount;
        dest.mid = source.mid;
        dest.params = source.params;
        dest.h5MenuIcon = source.h5MenuIcon;
        dest.extra = source.extra;
    }

    /**
     * Equal means the same size and, when compareMids is set, the same mid at each position.
     * Example: current mids [a, b] against new [a, c] returns false at index 1, while [a, b]
     * against [a, b] returns true.
     */
    private boolean checkMenusEqual(List<TinyMenuItemData> datas, boolean compareMids) {
        if (mMenus == null || datas == null) {
            return false;
        }
        int fromLength = mMenus.size();
        int toLength = datas.size();
        if (fromLength != toLength) {
            return false;
        }
        if (!compareMids) {
            return true;
        }
        TinyMenuItemData fromEntity;
        TinyMenuItemData toEntity;
        for (int index = 0; index < fromLength && index < toLength; index++) {
            fromEntity = mMenus.get(index);
            toEntity = datas.get(index);
            if (fromEntity == null || toEntity == null
                    || !TextUtils.equals(fromEntity.getMid(), toEntity.getMid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds all rows from mMenus, clearing the old views and the mid lookup first so stale
     * views never stay reachable.
     */
    private void inflateMenuItems() {
        if (mContext == null || mMenuArea == null || mMenus == null || mMenus.size() <= 0) {
            mMenuItemViewByMid.clear();
            mMenuArea.removeAllViews();
            return;
        }
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Pixel margins round up through the added 0.5: at density 3 the 8dp row margins become 25
        // px and the 2dp item margins become 7 px.
        int rowTopMargin = Math.round((ROW_MARGIN_TOP * mDensity + 0.5f));
        int rowMarginHorizontal = Math.round((ROW_MARGIN_HORIZONTAL * mDensity + 0.5f));
        rowLayoutParams.setMargins(rowMarginHorizontal, rowTopMargin, rowMarginHorizontal, 0);

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(mMenuItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int itemMarginHorizontal = Math.round((MENU_HORIZONTAL_MARGIN * mDensity + 0.5f));
        itemLayoutParams.setMargins(itemMarginHorizontal, 0, itemMarginHorizontal, 0);
        mMenuItemViewByMid.clear();
        mMenuArea.removeAllViews();
        int count = mMenus.size();
        LinearLayout rowLayout = null;
        RelativeLayout menuItemLayout;
        int placedCount = 0;
        for (int index = 0; index < count; index++) {
            TinyMenuItemData data = mMenus.get(index);
            if (data == null || TextUtils.isEmpty(data.getMid())) {
                continue;
            }
            // Rows begin after every fifth placed item; skipped entries do not count. The last
            // row can hold fewer than five items.
            if (placedCount % MAX_MENU_ITEM_COUNT_ROW == 0) {
                rowLayout = new LinearLayout(mContext);
                rowLayout.setClipChildren(false);
                mMenuArea.addView(rowLayout, rowLayoutParams);
            }
            if (rowLayout != null) {
                menuItemLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(MriverResourceIds.layout.mriver_menu_item, null);
                menuItemLayout.setTag(data);
                menuItemLayout.setClipChildren(false);
                // Gives each later item a lower Z, so where clipped-out content overlaps, earlier
                // items draw on top.
                ViewCompat.setTranslationZ(menuItemLayout, -index);
                inflateMenuItemView(data, menuItemLayout);
                menuItemLayout.setOnClickListener(TinyMenuPopupWindow.this);
                mMenuItemViewByMid.put(data.getMid(), menuItemLayout);
                rowLayout.addView(menuItemLayout, itemLayoutParams);
                placedCount++;
            }
        }
    }

    /**
     * Chooses one icon source per item in order: the font glyph when there is neither an icon URL
     * nor a drawable, then the URL, then the drawable.
     */
    private void inflateMenuItemView(TinyMenuItemData menuItem, View view) {
        if (view == null || menuItem == null) {
            return;
        }
        TextView textView = (TextView) view.findViewById(MriverResourceIds.id.menu_item_text);
        IconView fontIconView = (IconView) view.findViewById(MriverResourceIds.id.menu_item_font_icon);
        ImageView imageView = (ImageView) view.findViewById(MriverResourceIds.id.menu_item_img_icon);
        if (textView != null) {
            textView.setText(menuItem.menuName);
        }
        if (fontIconView == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(menuItem.iconUrl) && menuItem.h5MenuIcon == null) {
            fontIconView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Looks up the glyph by mid, falling back to the "default" glyph when the mid has no
            // entry or an empty one.
            String iconFont = mMenuItemIconFont.get(menuItem.mid);
            if (TextUtils.isEmpty(iconFont)) {
                iconFont = mMenuItemIconFont.get("default");
            }
            fontIconView.setIconfontFileName("mrv_iconfont.ttf");
            fontIconView.setIconfontUnicode(iconFont);
            fontIconView.setIconfontColor(Color.parseColor("#3C4550"));
        } else if (!TextUtils.isEmpty(menuItem.iconUrl)) {
            // Uses INVISIBLE rather than GONE so the font icon still reserves its space while the
            // image loads.
            fontIconView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            H5ImageUtil.loadImage(menuItem.iconUrl, mAppId, new TinyAppImageLoader(imageView));
        } else if (menuItem.h5MenuIcon != null) {
            fontIconView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(menuItem.h5MenuIcon);
        }
    }

    @Override
    public void doDismissWithAnimation(boolean needAnimation) {
        mDoingDismissAnimation = true;
        if (mMenuContent != null && mContext != null && needAnimation) {
            Animation animation = AnimationUtils.loadAnimation(mContext, getDismissAnimationId());
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        TinyMenuPopupWindow.this.dismiss();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                }
            });
            mMenuContent.startAnimation(animation);
        } else {
            try {
                TinyMenuPopupWindow.this.dismiss();
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    /**
     * Full width, screen height, pinned to the top, with the area behind the window dimmed to 40
     * percent.
     */
    protected void initWindowManagerLayoutParams(WindowManager.LayoutParams windowLayoutParams) {
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = DimensionUtil.getScreenHeight(getContext());
        windowLayoutParams.gravity = Gravity.TOP;
        windowLayoutParams.dimAmount = 0.4F;
    }

    protected int getLayoutId() {
        return MriverResourceIds.layout.mriver_menu_layout_xml;
    }

    /**
     * Below API 26 only, a one-shot layout listener checks whether the menu sits under the status
     * bar.
     */
    private void initPaddingComp() {
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            mMenuContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Passes the bitmap width and a vertical band from the status bar height down mMenuHeight
     * pixels, plus a band of the same height from zero. Example: a 72 px status bar and
     * mMenuHeight 600 give 72 to 672 and 0 to 600.
     */
    protected TinyMenuBgDrawable createTinyMenuBackground(Bitmap bitmap) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        return new TinyMenuBgDrawable(bitmap, 0, statusBarHeight, bitmap.getWidth(), mMenuHeight + statusBarHeight, 0, 0,
                bitmap.getWidth(), mMenuHeight);
    }

    protected int getShowAnimationId() {
        return MriverResourceIds.anim.mriver_tiny_menu_in;
    }

    protected int getDismissAnimationId() {
        return MriverResourceIds.anim.mriver_tiny_menu_out;
    }

    @Override
    public void onGlobalLayout() {
        int[] location = new int[2];
        mMenuContent.getLocationOnScreen(location);
        if (location[1] <= 0) {
            // 菜单的Y坐标不大于0时，给父布局加上状态栏高度的顶部内边距
            if (mMenuContent.getParent() instanceof View) {
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
                if (statusBarHeight <= 0) {
                    statusBarHeight = DimensionUtil.dip2px(getContext(), 24);
                }
                ((View) (mMenuContent.getParent())).setPadding(0, statusBarHeight, 0, 0);
            }
        }
        RVLogger.d(TAG, "onGlobalLayout Menu " + " c,x=" + location[0] + ",y=" + location[1]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMenuContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            mMenuContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    /**
     * Sets the loaded bitmap on the item's image view, ignoring a null result so the view keeps
     * whatever it showed before.
     */
    public class TinyAppImageLoader implements H5ImageListener {
        private ImageView imageView;

        TinyAppImageLoader(ImageView view) {
            imageView = view;
        }

        @Override
        public void onImage(Bitmap image) {
            if (imageView != null && image != null) {
                imageView.setImageBitmap(image);
            }
        }
    }
}
