/*
 * A bottom-anchored modal dialog shows a mini-app menu: a header with the app name, icon and
 * optional slogan, above two horizontal rows of menu items. showMenu copies the view model's
 * display list into mMenuList and then calls show(), which runs onCreate the first time and
 * onStart on each show. onCreate builds the views, window parameters and animators. onStart plays
 * the slide-up, splits items into rows and fills the header. Item clicks go to the view model and
 * close the dialog after a short delay, while the close views close it at once with a slide-down.
 * mDoingDismissAnimation stops a second dismissal from starting and is reset on every start.
 */
package com.mpaas.mriver.integration.view.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antui.basic.AUCircleImageView;
import com.alipay.mobile.antui.basic.AUDialog;
import com.alipay.mobile.antui.basic.AUTextView;
import com.alipay.mobile.antui.iconfont.manager.TypefaceCache;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.autolayout.AutoLayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TinyMenuModalWindow
        extends AUDialog
        implements DialogInterface.OnDismissListener, View.OnClickListener, ITinyMenuPopupWindow {
    private static final String TAG = "TinyMenu:TinyMenuModalWindow";
    /**
     * Duration in milliseconds shared by the show and hide slide animations.
     */
    private static final int ANIMATOR_DURATION = 220;
    private final TinyMenuViewModel mVM;

    private View mEmptyClose;
    private AUTextView mCloseBtn;
    private RecyclerView mTopRecyclerView;
    private RecyclerView mBottomRecyclerView;
    private AUCircleImageView mAppIcon;
    private AUTextView mAppName;
    private AUTextView mAppSlogan;
    private ViewGroup mSloganContainer;
    private AUTextView mAppNameEnterIcon;
    private ViewGroup mMenuContainer;
    private ViewGroup mMenuHeader;
    private ModalMenuItemAdapter mTopAdapter;
    private ModalMenuItemAdapter mBottomAdapter;
    private String mAppId;
    /**
     * Scaled menu height in pixels, used as the off-screen translationY for both animators;
     * initViews must set it before initAnimation builds them.
     */
    private int mMenuHeight;
    private Animator mShowAnimator;
    private Animator mHideAnimator;
    private Page mPage;
    /**
     * Slogan text; when empty, setAppData hides the whole slogan row.
     */
    private String mTinyAppDesc;
    /**
     * When non-null it is stored as the header's tag in setAppData, and header clicks act only in
     * that case.
     */
    private TinyMenuItemData mMiniAbout;
    private Context mContext;
    private Resources mResources;
    private ViewGroup mMenuContent;
    private OnMenuWindowDismissListener mMenuWindowDismissListener;
    /**
     * Items to display; setMenus replaces its contents and updateList reads it on each onStart.
     */
    private List<TinyMenuItemData> mMenuList = new ArrayList<>();
    /**
     * Set by the first dismiss request and cleared in onStart, so repeated close clicks or the
     * delayed auto-close cannot start the hide animation twice.
     */
    private boolean mDoingDismissAnimation = false;
    private View.OnClickListener mMenuClickListener;

    /**
     * App id and page are first taken from the view model. The setters can replace them later, and
     * setAppData reads the current values on each start, but the adapters keep the id they were
     * given in initViews.
     */
    public TinyMenuModalWindow(Context context, TinyMenuViewModel viewModel) {
        super(context, MriverResourceIds.style.Mriver_Tiny_Pop_Menu_Style);
        this.mContext = context;
        this.mResources = context.getResources();
        this.mVM = viewModel;
        this.mAppId = viewModel.getAppId();
        this.mPage = viewModel.getPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initWindow();
        initAnimation();
        setOnDismissListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDoingDismissAnimation = false;
        mShowAnimator.start();
        updateList();
        setAppData();
    }

    /**
     * Layout params are applied only when a window exists, and the decor padding is cleared so the
     * menu reaches the screen edges.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            initWindowManagerLayoutParams(lp);
            window.setAttributes(lp);
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The hide animator dismisses the dialog when it ends, so an animated close removes the dialog
     * only after the slide finishes. Errors from dismiss are logged rather than thrown out of the
     * animation callback.
     */
    private void initAnimation() {
        mShowAnimator = getShowAnimator();
        mHideAnimator = getHideAnimator();
        mHideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    dismiss();
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Full width and anchored to the bottom with 40% dimming. The height is MATCH_PARENT or the
     * screen height in pixels, depending on TinyMenuUtils. Subclasses may override this.
     */
    protected void initWindowManagerLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (TinyMenuUtils.modalMenuLayoutMatchParent()) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.height = DimensionUtil.getScreenHeight(getContext());
        }
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.4f;
    }

    /**
     * The scale from TinyMenuUtils multiplies the menu height; for example, a 300 px dimension
     * with scale 1.2 gives 360. AutoLayoutUtils then applies the same scale to every child view.
     * The layout is inflated without a parent and becomes the dialog's content.
     */
    private void initViews() {
        Typeface itemFont = TypefaceCache.getTypeface(mContext, "tinyfont", "tinyfont" + File.separator + "iconfont.ttf");
        float scale = TinyMenuUtils.getMenuScale(mContext);

        mMenuHeight = (int) (mResources.getDimensionPixelSize(MriverResourceIds.dimen.tiny_modal_menu_height) * scale);
        mMenuContent = (ViewGroup) LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
        mMenuHeader = mMenuContent.findViewById(MriverResourceIds.id.tiny_menu_modal_dialog_header);
        mMenuContainer = mMenuContent.findViewById(MriverResourceIds.id.tiny_menu_modal_dialog_layout);
        mAppIcon = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_icon);
        mAppName = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_name);
        mAppSlogan = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_slogan);
        mSloganContainer = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_slogan_container);
        mAppNameEnterIcon = mMenuContainer.findViewById(MriverResourceIds.id.tiny_app_enter_title_icon);
        AUTextView appEnterIcon = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_enter_icon);
        appEnterIcon.setTypeface(itemFont);
        mAppNameEnterIcon.setTypeface(itemFont);
        mTopRecyclerView = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_menu_top);
        mBottomRecyclerView = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_menu_bottom);
        mEmptyClose = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_empty_view_close);
        mCloseBtn = mMenuContent.findViewById(MriverResourceIds.id.tiny_app_menu_close);

        setContentView(mMenuContent);
        // Both adapters report item clicks to this dialog, so onClick tells item views apart by
        // their layout id.
        mTopAdapter = new ModalMenuItemAdapter(mContext, mAppId);
        mBottomAdapter = new ModalMenuItemAdapter(mContext, mAppId);
        mTopRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mBottomRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mTopRecyclerView.setAdapter(mTopAdapter);
        mBottomRecyclerView.setAdapter(mBottomAdapter);
        mTopAdapter.setOnClickListener(this);
        mBottomAdapter.setOnClickListener(this);
        mEmptyClose.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        RVLogger.d(TAG, "scale = " + scale);
        AutoLayoutUtils.applyChildrenForAutoLayout(mMenuContent, scale);
    }

    /**
     * The app name and icon URL are looked up from the current app id and page. When a slogan
     * exists, the arrow beside the name is hidden in favour of the slogan row.
     */
    private void setAppData() {
        String appName = H5TinyAppUtils.getAppName(mAppId, mPage);
        mAppName.setText(appName);
        if (TextUtils.isEmpty(mTinyAppDesc)) {
            mSloganContainer.setVisibility(View.GONE);
        } else {
            mAppSlogan.setText(mTinyAppDesc);
            mSloganContainer.setVisibility(View.VISIBLE);
            mAppNameEnterIcon.setVisibility(View.GONE);
        }
        String iconUrl = H5TinyAppUtils.getAppIcon(mAppId, mPage);
        // The icon loads asynchronously; a null bitmap leaves the current image unchanged.
        H5ImageUtil.loadImage(iconUrl, mAppId, new H5ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                if (bitmap != null) {
                    mAppIcon.setImageBitmap(bitmap);
                }
            }
        });
        if (mMiniAbout != null) {
            mMenuHeader.setTag(mMiniAbout);
        }
    }

    @Override
    public void setCurrentAppId(String appId) {
        this.mAppId = appId;
    }

    @Override
    public void setH5Page(Page page) {
        this.mPage = page;
    }

    @Override
    public boolean isShowMenu() {
        return isShowing();
    }

    @Override
    public void showMenu(Context context) {
        try {
            setMenus(mVM.updateDisplayList());
            show();
            mTopRecyclerView.scrollToPosition(0);
            mBottomRecyclerView.scrollToPosition(0);
            RVLogger.d(TAG, "tiny pop menu really show!");
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        this.mMenuClickListener = listener;
    }

    @Override
    public void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener) {
        this.mMenuWindowDismissListener = listener;
    }

    @Override
    public void setMenus(List<TinyMenuItemData> menuList) {
        this.mMenuList.clear();
        this.mMenuList.addAll(menuList);
    }

    /**
     * Runs only once both adapters exist, which initViews guarantees before onStart.
     */
    private void updateList() {
        if (null != mTopAdapter && null != mBottomAdapter) {
            List<TinyMenuItemData> topLineDataList = new ArrayList<>();
            List<TinyMenuItemData> bottomLineDataList = new ArrayList<>();
            // items on line 2 go to the bottom row, all others to the top row
            for (TinyMenuItemData itemData : mMenuList) {
                if (itemData.line == 2) {
                    bottomLineDataList.add(itemData);
                } else {
                    topLineDataList.add(itemData);
                }
            }
            // A row with no items is hidden rather than shown empty.
            mTopRecyclerView.setVisibility(topLineDataList.isEmpty() ? View.GONE : View.VISIBLE);
            mBottomRecyclerView.setVisibility(bottomLineDataList.isEmpty() ? View.GONE : View.VISIBLE);
            mTopAdapter.setData(topLineDataList);
            mBottomAdapter.setData(bottomLineDataList);
        }
    }

    @Override
    public void doDismissWithAnimation(boolean animation) {
        if (mDoingDismissAnimation) {
            return;
        }
        mDoingDismissAnimation = true;
        if (animation) {
            mHideAnimator.start();
        } else {
            try {
                dismiss();
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mEmptyClose || v == mCloseBtn) {
            doDismissWithAnimation(true);
            return;
        }
        if (v.getId() == MriverResourceIds.id.tiny_menu_item_layout) {
            Object tag = v.getTag();
            if (!(tag instanceof TinyMenuItemData)) {
                return;
            }
            // The action receives a copy of the tagged item rather than the adapter's own object;
            // tags that are not menu items are ignored.
            final TinyMenuItemData itemData = new TinyMenuItemData((TinyMenuItemData) tag);
            mVM.invokeAction(itemData);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!mDoingDismissAnimation) {
                        doDismissWithAnimation(true);
                    }
                }
            }, 50);
        } else if (v.getId() == MriverResourceIds.id.tiny_menu_modal_dialog_header) {
            // Header clicks act only when an about item is set, forwarding the view to the
            // external click listener if one is registered.
            if (mMiniAbout != null) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onClick(v);
                }
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDoingDismissAnimation) {
                            doDismissWithAnimation(true);
                        }
                    }
                }, 50);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mMenuWindowDismissListener != null) {
            mMenuWindowDismissListener.onDismiss(this);
        }
    }

    /**
     * Slides the container from its resting place down by the menu height; it is built once in
     * initAnimation and reused on every close.
     */
    protected Animator getHideAnimator() {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(mMenuContainer, "translationY", 0, mMenuHeight);
        hideAnimator.setDuration(ANIMATOR_DURATION);
        return hideAnimator;
    }

    protected Animator getShowAnimator() {
        // Slides the container up from the menu height to its resting place, matching the hide
        // animation in reverse.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(mMenuContainer, "translationY", mMenuHeight, 0);
        showAnimator.setDuration(ANIMATOR_DURATION);
        return showAnimator;
    }

    /**
     * Subclasses can supply a different layout, but it must still contain every view id that
     * initViews looks up.
     */
    protected int getLayoutResId() {
        return MriverResourceIds.layout.tiny_modal_menu_dialog;
    }

    protected ViewGroup getMenuContainer() {
        return this.mMenuContainer;
    }
}
