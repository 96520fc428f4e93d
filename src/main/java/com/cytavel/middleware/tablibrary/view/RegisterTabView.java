/*
 * Builds and runs a bottom tab bar. It reuses a preloaded layout or inflates one, creates one
 * TabItemView for each tab registered with TabCenter, and tracks which tab is selected. initViewUI
 * must run after the tabs are registered. It builds the items, applies the cached TabInfoEntity,
 * toggles between the TAB_H5 and TAB_SCAN items, loads the skin background and subscribes to
 * TabCenter for later refreshes. Every selection change goes through initCheckItemView, which
 * notifies TabCenter listeners, swaps the old and new items' display data and moves
 * currRegister/currItemView. tagViews and tagIndex together map a tab type to its item view.
 */
package com.cytavel.middleware.tablibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.hello.rover.R;
import com.cytavel.bundlelibrary.config.TabConstants;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.middleware.tablibrary.flag.FlagHolder;
import com.cytavel.middleware.tablibrary.helper.LottieCacheKt;
import com.cytavel.middleware.tablibrary.helper.TabExposeTracker;
import com.cytavel.middleware.tablibrary.helper.TabInfoCache;
import com.cytavel.middleware.tablibrary.helper.TabRegistrar;
import com.cytavel.middleware.tablibrary.listener.HomeScrollListener;
import com.cytavel.middleware.tablibrary.listener.SkinResultListener;
import com.cytavel.middleware.tablibrary.listener.TabChangeListener;
import com.cytavel.middleware.tablibrary.listener.TabConfig;
import com.cytavel.middleware.tablibrary.listener.TabHost;
import com.cytavel.middleware.tablibrary.listener.TabSkinListener;
import com.cytavel.middleware.tablibrary.listener.TabStyleListener;
import com.cytavel.middleware.tablibrary.manager.TabCenter;
import com.cytavel.middleware.tablibrary.b.model.TabItem2;
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState;
import com.cytavel.middleware.tablibrary.entity.BackgroundInfo;
import com.cytavel.middleware.tablibrary.entity.NewTabSkin;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.startup.launcher.HBPreViewManager;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Root view holding the tab strip and the containers found by id: the home page, privacy and
 * fl_adv containers.
 */
public class RegisterTabView extends LinearLayout {
    private LinearLayout register_tab_llt;
    private DispatchLinearLayout ll_home_page;
    /**
     * Guards initViewUI so the items are built only once. It is set before the empty-list check,
     * so an empty tab list is never retried.
     */
    private boolean hasRegisterTab = false;
    /**
     * One item view per registered tab, in the order TabCenter returned them. It stays null until
     * initViewUI finds at least one tab.
     */
    private TabItemView[] tagViews;
    /**
     * Maps tab type to the item's position in tagViews. If two tabs share a type, the later
     * position overwrites the earlier one.
     */
    private HashMap<String, Integer> tagIndex = new HashMap<>();
    /**
     * The selected registered tab. setRegisterData first sets it for index 0, and
     * initCheckItemView replaces it when the selection moves.
     */
    private com.cytavel.middleware.tablibrary.listener.TabItem2 currRegister;
    /**
     * Item view paired with currRegister. The two fields are always assigned together.
     */
    private TabItemView currItemView;
    private ImageView iv_tab_img_bg;
    /**
     * Arc image behind the event-style tab. It is one shared view, shown or hidden by
     * showEventStyle and refreshBackground.
     */
    private ImageView eventTabImgBgIv;
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    /**
     * Divider shown only when no skin image or animation covers the strip.
     */
    private View split_line;

    public RegisterTabView(Context context) {
        this(context, null);
    }

    public RegisterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Prefers the view preloaded under "tabViewParent". Otherwise it inflates without a parent,
     * then adds the result as a full-size child so layout params come from this view.
     */
    private void init() {
        try {
            View view = HBPreViewManager.getInstance().getView("tabViewParent");
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, null);
            }
            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (null != view) {
                register_tab_llt = (LinearLayout) view.findViewById(R.id.register_tab_llt);
                ll_home_page = (DispatchLinearLayout) view.findViewById(R.id.ll_home_page);
                iv_tab_img_bg = (ImageView) view.findViewById(R.id.iv_tab_img_bg);
                eventTabImgBgIv = (ImageView) view.findViewById(R.id.event_tab_arc_iv);
                iv_tab_lottie_bg = (TabSafeLottieAnimationView) view.findViewById(R.id.iv_tab_lottie_bg);
                split_line = view.findViewById(R.id.split_line);
            }
        } catch (Exception e) {
            // Fallback inflates straight into this view and looks up only the strip and home page.
            // In this path the image views and split_line stay null.
            LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, this);
            register_tab_llt = (LinearLayout) findViewById(R.id.register_tab_llt);
            ll_home_page = (DispatchLinearLayout) findViewById(R.id.ll_home_page);
        }
    }

    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    /**
     * The first registered tab becomes selected while the items are built, because setRegisterData
     * treats index 0 as current.
     */
    public void initViewUI() {
        if (hasRegisterTab) {
            return;
        }

        hasRegisterTab = true;
        final List<com.cytavel.middleware.tablibrary.listener.TabItem2> rDatas = TabCenter.getInstance().getTabs();
        if (rDatas == null || rDatas.isEmpty()) {
            return;
        }

        tagViews = new TabItemView[rDatas.size()];
        int index = 0;
        // A single tab is still created and selected, but the strip is hidden. No skin, activity
        // tab or refresh listener is set up in that case.
        if (rDatas.size() == 1) {
            initRegisterInfo(rDatas.get(0), index, null);
            register_tab_llt.setVisibility(GONE);
            return;
        }

        register_tab_llt.setVisibility(VISIBLE);
        // The cached entity is applied before the items are built so that displayEventByRegister
        // already sees the activity-icon state.
        TabInfoEntity tabInfoEntity = TabInfoCache.INSTANCE.loadTabInfo(getContext());
        updateTabInfo(tabInfoEntity);
        for (com.cytavel.middleware.tablibrary.listener.TabItem2 rData : rDatas) {
            initRegisterInfo(rData, index, tabInfoEntity);
            index++;
        }

        // Runs after every item exists and currRegister is set, because showTab3 looks items up by
        // type and compares against the selected tab.
        handleActivityTab(tabInfoEntity);
        checkAndExposeActivityTrack(tabInfoEntity);

        initBackground(getContext());

        //底部tab信息变化监听
        TabCenter.getInstance().setTabViewListener(new TabSkinListener() {
            @Override
            public void onRefreshBackground(NewTabSkin tabSkinInfoEntity) {
                refreshBackground(tabSkinInfoEntity);
            }

            @Override
            public void onTabViewRefresh(TabInfoEntity newTabSkinDataEntity) {
                try {
                    updateTabInfo(newTabSkinDataEntity);
                    int index = 0;
                    for (com.cytavel.middleware.tablibrary.listener.TabItem2 rData : rDatas) {
                        displayEventByRegister(rData, index, newTabSkinDataEntity);
                        // When the "is_tab_need_refresh" flag is true, each item is redrawn while
                        // the current selection is kept. When false, setRegisterData runs again
                        // and the first tab becomes selected.
                        if (refreshTabAB()) {
                            refreshRegisterData(rData, index);
                        } else {
                            setRegisterData(rData, index);
                        }

                        index++;
                    }

                    handleActivityTab(newTabSkinDataEntity);
                    checkAndExposeActivityTrack(newTabSkinDataEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends one exposure event whenever the entity carries an activity icon. This happens on the
     * initial build and again on every refresh that still has the icon.
     */
    private void checkAndExposeActivityTrack(TabInfoEntity tabInfoEntity) {
        Boolean isActivityShow = isActivityIconShow(tabInfoEntity);
        if (isActivityShow) {
            TabExposeTracker.TabExposeSender.sendExpose();
        }
    }

    /**
     * A null entity is ignored, so the previous pending flag, registrations and skin stay in
     * place.
     */
    private void updateTabInfo(TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity == null) {
            return;
        }

        TabInfoCache.INSTANCE.setTabRefreshed(false);
        // The pending flag records whether the activity icon is shown. refreshBackground later
        // reads it to decide whether to load the tab3 background.
        TabInfoCache.INSTANCE.setTabPending(isActivityIconShow(tabInfoEntity));
        //应用图片tab自定义数据
        TabRegistrar.registerTabs(tabInfoEntity);
        //设置tab背景皮肤
        setTabSkinBg();
    }

    /**
     * The skin applies only when both times exist and now lies strictly between them. For example,
     * with start 1000 and end 2000, now 1500 loads the images, while now 2000 restores the white
     * strip and the default arc image. Exceptions are printed and swallowed.
     */
    private void refreshBackground(NewTabSkin skinData) {
        try {
            if (skinData != null) {
                Long endTime = skinData.getEndTime();
                Long startTime = skinData.getStartTime();
                long currentTime = System.currentTimeMillis();
                if (endTime != null && startTime != null && endTime > currentTime &&
                        startTime < currentTime) {
                    String oneBgUrl = skinData.getPicUrl();
                    if (!TextUtils.isEmpty(oneBgUrl) && null != register_tab_llt) {
                        ImageLoader.Companion.loadIntoView(oneBgUrl, register_tab_llt);
                    }
                    //tab3图片
                    String twoBgUrl = skinData.getTab3Bg();
                    // The tab3 background is loaded only while the pending flag set by the last
                    // updateTabInfo is true.
                    if (TabInfoCache.INSTANCE.getTabPending() && !TextUtils.isEmpty(twoBgUrl) && null != eventTabImgBgIv) {
                        ImageLoader.Companion.loadIntoView(twoBgUrl, eventTabImgBgIv);
                    }
                } else {
                    //恢复默认样式
                    if (null != register_tab_llt) {
                        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                    }

                    if (null != eventTabImgBgIv) {
                        eventTabImgBgIv.setImageResource(R.mipmap.tab_middle_top_v3);
                    }
                }
            } else {
                //恢复默认样式
                if (null != register_tab_llt) {
                    register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                }

                if (null != eventTabImgBgIv) {
                    eventTabImgBgIv.setImageResource(R.mipmap.tab_middle_top_v3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化背景Tab样式
     */
    private void initBackground(Context context) {
        if (context == null) {
            return;
        }

        // Whatever skin the listener receives, including null, goes to refreshBackground. Null
        // resets the default style.
        TabInfoCache.INSTANCE.loadSkin(context, new SkinResultListener() {
            @Override
            public void onResult(NewTabSkin tabSkinInfoEntity) {
                refreshBackground(tabSkinInfoEntity);
            }
        });
    }

    /**
     * Returns false for a null entity, so callers can pass the cache result unchecked.
     */
    private Boolean isActivityIconShow(TabInfoEntity tabInfoEntity) {
        return tabInfoEntity != null && tabInfoEntity.hasActivityIcon();
    }

    private Boolean refreshTabAB() {
        // Reads the boolean "is_tab_need_refresh" from the "Platform" module config, passing true
        // as the default.
        return ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("is_tab_need_refresh", true);
    }

    /**
     * Exactly one of the TAB_H5 and TAB_SCAN items is visible. A top tab in the entity shows
     * TAB_H5, and otherwise TAB_SCAN shows.
     */
    public void handleActivityTab(TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity != null && tabInfoEntity.hasTopTab()) {
            //活动开启
            showTab3(TabConstants.TAB_H5, TabConstants.TAB_SCAN);
        } else {
            //活动下线，扫码tab显示
            showTab3(TabConstants.TAB_SCAN, TabConstants.TAB_H5);
        }
    }

    /**
     * Hides the item of type de before showing the item of type as. If the hidden type is the
     * selected tab, the selection moves to the tab of type as so a hidden item is not left
     * selected. For example, when the activity ends while the H5 tab is selected, the SCAN tab
     * becomes selected.
     */
    private void showTab3(String as, String de) {
        showTagView(de, false);
        showTagView(as, true);
        if (TextUtils.equals(currRegister.getInfo().getTabType(), de)) {
            final TabItemView scanTab = getTagView(as);
            com.cytavel.middleware.tablibrary.listener.TabItem2 scanRegisterTab = getTagRegister(as);
            if (scanTab != null && scanRegisterTab != null) {
                initCheckItemView(scanTab, scanRegisterTab);
            }
        }

    }

    private void showTagView(String tagType, boolean show) {
        TabItemView tagView = getTagView(tagType);
        if (tagView == null) {
            return;
        }
        tagView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null when the type is unknown or its stored position is outside tagViews.
     */
    public TabItemView getTagView(String tagType) {
        if (!tagIndex.containsKey(tagType)) {
            return null;
        }

        Integer index = tagIndex.get(tagType);
        if (index >= tagViews.length) {
            return null;
        }

        return tagViews[index];
    }

    /**
     * Same lookup as getTagView, but returns -1 instead of null for the same cases.
     */
    private int getTagIndex(String tagType) {
        if (!tagIndex.containsKey(tagType)) {
            return -1;
        }

        Integer index = tagIndex.get(tagType);
        if (index >= tagViews.length) {
            return -1;
        }

        return index;
    }

    /**
     * Searches TabCenter's current list, not rDatas, and returns the first tab whose type matches.
     */
    private com.cytavel.middleware.tablibrary.listener.TabItem2 getTagRegister(String tagType) {
        List<com.cytavel.middleware.tablibrary.listener.TabItem2> rDatas = TabCenter.getInstance().getTabs();
        if (rDatas == null || rDatas.isEmpty()) {
            return null;
        }

        for (com.cytavel.middleware.tablibrary.listener.TabItem2 rData : rDatas) {
            if (TextUtils.equals(rData.getInfo().getTabType(), tagType)) {
                return rData;
            }
        }

        return null;
    }

    /**
     * With no skin data or no picture URL, the strip shows white with the divider. Otherwise the
     * strip turns transparent and the divider hides so the image or animation underneath shows
     * through.
     */
    private void setTabSkinBg() {
        TabSkinData tabSkinData = TabCenter.getInstance().getSkinData();

        if (tabSkinData == null || tabSkinData.getPicUrl() == null) {
            split_line.setVisibility(View.VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
            return;
        }

        register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_transparent));
        split_line.setVisibility(View.GONE);
        String suffix = tabSkinData.getSuffix();

        // A "json" suffix, in any case, is played as a Lottie animation from the URL. Its failure
        // callback restores the white strip and the divider.
        if ("json".equalsIgnoreCase(suffix)) {
            iv_tab_lottie_bg.setVisibility(View.VISIBLE);
            iv_tab_img_bg.setVisibility(View.GONE);
            iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Stops any animation already running before a new one is loaded into the same view.
            iv_tab_lottie_bg.cancelAnimation();
            LottieCacheKt.loadUrlCache(iv_tab_lottie_bg, tabSkinData.getPicUrl(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    iv_tab_lottie_bg.setVisibility(View.GONE);
                    split_line.setVisibility(View.VISIBLE);
                    register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                    return null;
                }
            });
        } else {
            iv_tab_lottie_bg.setVisibility(View.GONE);
            iv_tab_img_bg.setVisibility(View.VISIBLE);

            // Glide caches both the source and the decoded image on disk for this skin URL.
            com.bumptech.glide.RequestBuilder<Drawable> builder = Glide.with(getContext())
                    .load(tabSkinData.getPicUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            builder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                    iv_tab_img_bg.setVisibility(View.GONE);
                    split_line.setVisibility(View.VISIBLE);
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target after the default style is restored.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The drawable is set as the view background, not as its image content.
                    // Returning true keeps the target from also setting it as the image content.
                    iv_tab_img_bg.setBackgroundDrawable(resource);
                    return true;
                }
            }).into(iv_tab_img_bg);
        }
    }

    /**
     * Creates the item, records its type's position, and sets its event or media style before any
     * data is applied to it.
     */
    private void initRegisterInfo(final com.cytavel.middleware.tablibrary.listener.TabItem2 register, int index, TabInfoEntity tabInfoEntity) {
        //注册tab时就声明平铺tab
        tagViews[index] = new TabItemView(getContext(), null, 0);
        tagIndex.put(register.getInfo().getTabType(), index);
        //注册点位时就设置为动效点位
        displayEventByRegister(register, index, tabInfoEntity);

        //Item等比显示
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1.0f);

        register_tab_llt.addView(tagViews[index], params);

        setRegisterData(register, index);
        //设置Tab点位监听
        tagViews[index].setOnClickListener(new OnRegisterClickListener(tagViews[index], register));
        // Only the first item reacts to home scroll. The listener toggles that item's inside-image
        // animation and ignores calls made before tagViews exists.
        if (index == 0) {
            TabCenter.getInstance().setScrollListener(new HomeScrollListener() {
                @Override
                public void onHomeScrollRefresh(boolean enable) {
                    if (null != tagViews && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(enable);
                    }
                }
            });
        }

        // Runs once per tab. The listener it installs does not depend on the index.
        setTabStyleUpdater();
    }

    private void setTabStyleUpdater() {
        // The tab name is looked up in tagIndex, which is keyed by tab type, so only names equal
        // to a tab type are handled. Unknown names are ignored.
        TabCenter.getInstance().setStyleListener(new TabStyleListener() {
            @Override
            public void updateTabStyle(String tabName, int mode) {
                if (TextUtils.isEmpty(tabName)) {
                    return;
                }

                final com.cytavel.middleware.tablibrary.listener.TabItem2 register = TabCenter.getInstance().getTabByName(tabName);
                int index = getTagIndex(tabName);
                if (index == -1) {
                    return;
                }

                TabSelectionState tabInfoEntity = register.getInfo();
                // The mode is set on both the current and previous data so the item keeps it
                // whether it is selected or not.
                tabInfoEntity.getCurrentTab().setMode(mode);
                tabInfoEntity.getPreviousTab().setMode(mode);

                refreshRegisterData(register, index);
            }
        });
    }

    /**
     * Menu and home tabs go through the event-style check. All other tabs always get the media
     * style.
     */
    private void displayEventByRegister(com.cytavel.middleware.tablibrary.listener.TabItem2 register, int index, TabInfoEntity tabInfoEntity) {
        if (isEventType(register) || isMomentType(register)) {
            showEventStyle(index, tabInfoEntity);
        } else {
            tagViews[index].displayMediaType();
        }
    }

    /**
     * With an activity icon, the item gets the event style and the arc shows the tab3 background
     * URL, or the default image when the URL is empty. A null BackgroundInfo leaves the arc image
     * as it is but still shows the arc. Without the icon, the arc hides and the item falls back to
     * the media style.
     */
    private void showEventStyle(int index, TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity != null && tabInfoEntity.hasActivityIcon()) {
            tagViews[index].displayEventType();
            if (null != eventTabImgBgIv) {
                BackgroundInfo tabChangeEntity = tabInfoEntity.getBackgroundInfo();
                if (tabChangeEntity != null) {
                    String eventBg = tabChangeEntity.getTab3Bg();
                    if (!TextUtils.isEmpty(eventBg)) {
                        ImageLoader.Companion.loadIntoView(eventBg, eventTabImgBgIv);
                    } else {
                        eventTabImgBgIv.setImageResource(R.mipmap.tab_middle_top_v3);
                    }
                }

                eventTabImgBgIv.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != eventTabImgBgIv) {
                eventTabImgBgIv.setVisibility(View.GONE);
            }

            tagViews[index].displayMediaType();
        }
    }

    private boolean isEventType(com.cytavel.middleware.tablibrary.listener.TabItem2 register) {
        if (register == null) {
            return false;
        }

        return register.getInfo().isMenu();
    }

    private boolean isMomentType(com.cytavel.middleware.tablibrary.listener.TabItem2 register) {
        if (register == null) {
            return false;
        }

        return register.getInfo().isHome();
    }

    /**
     * Applies the configured mode, then stores the tab type as the selected background on both the
     * current and previous data.
     */
    private void setRegisterData(com.cytavel.middleware.tablibrary.listener.TabItem2 register, int index) {
        TabSelectionState tabInfoEntity = register.getInfo();
        updateItemDataTabType(register, tabInfoEntity);
        tabInfoEntity.getPreviousTab().setSelectedBgUrl(tabInfoEntity.getTabType());
        tabInfoEntity.getCurrentTab().setSelectedBgUrl(tabInfoEntity.getTabType());

        // Index 0 is treated as selected: it runs the selection flow, shows its current data and
        // becomes currRegister. Every other index shows its previous (unselected) data.
        if (index == 0) {
            initCheckItemView(tagViews[index], register);
            initRegisterItemData(tagViews[index], tabInfoEntity.getCurrentTab());
            currRegister = register;
            currItemView = tagViews[index];
        } else {
            initRegisterItemData(tagViews[index], tabInfoEntity.getPreviousTab());
        }
    }

    /**
     * When the config is null, the modes already on the data stay unchanged.
     */
    private void updateItemDataTabType(com.cytavel.middleware.tablibrary.listener.TabItem2 register, TabSelectionState tabInfoEntity) {
        TabConfig tabConfig = register.getConfig();
        if (tabConfig != null) {
            int mode = tabConfig.getMode(getContext());
            tabInfoEntity.getPreviousTab().setMode(mode);
            tabInfoEntity.getCurrentTab().setMode(mode);
        }
    }

    /**
     * Does nothing until items exist and a tab is selected. The item whose position equals the
     * selected tab's position shows current data, and every other item shows previous data.
     */
    private void refreshRegisterData(com.cytavel.middleware.tablibrary.listener.TabItem2 register, int index) {
        if (tagViews == null || currRegister == null || currRegister.getInfo() == null) {
            return;
        }

        if (register == null || register.getInfo() == null) {
            return;
        }

        TabSelectionState tabInfoEntity = register.getInfo();
        if (currRegister.getInfo().getPosition() == register.getInfo().getPosition()) {
            initRegisterItemData(tagViews[index], tabInfoEntity.getCurrentTab());
        } else {
            initRegisterItemData(tagViews[index], tabInfoEntity.getPreviousTab());
        }
    }

    public void setHomePagesEnabled(boolean enable) {
        // Null-safe, because the fallback path in init may not have found the home page view.
        if (ll_home_page != null) {
            if (enable) {
                ll_home_page.setEnabled();
            } else {
                ll_home_page.setDisabled();
            }
        }
    }

    /**
     * The privacy container holds at most one child. A second add throws until
     * removeAgreePrivacyView clears it, and a null view is ignored.
     */
    public void addAgreePrivacyView(View privacyView) {
        if (privacyView == null) {
            return;
        }

        final FrameLayout privacyContainer = findViewById(R.id.fl_privacy);
        if (privacyContainer.getChildCount() > 0) {
            throw new UnsupportedOperationException("不能重复添加同意隐私控件");
        }

        privacyContainer.addView(privacyView);
    }

    public void removeAgreePrivacyView() {
        final FrameLayout privacyContainer = findViewById(R.id.fl_privacy);
        privacyContainer.removeAllViews();
    }

    private void initCheckItemView(TabItemView itemView, com.cytavel.middleware.tablibrary.listener.TabItem2 register) {
        // Before the first selection there is no old tab, so listeners receive -1 and "" as the
        // old position and type.
        int before = -1;
        String did = "";
        if (currRegister != null && currRegister.getInfo() != null) {
            before = currRegister.getInfo().getPosition();
            did = currRegister.getInfo().getTabType() == null ? "" : currRegister.getInfo().getTabType();
        }
        //通知页面对应的标签改变了
        final List<TabChangeListener> listeners = TabCenter.getInstance().getListeners();
        // Listeners and switchPictureTabs run even when the same tab is selected again. Only the
        // steps after the position check are skipped.
        for (TabChangeListener listener : listeners) {
            listener.onTabChange(before, did, register.getInfo().getPosition(), register.getInfo().getTabType());
        }

        if (currRegister != null) {
            TabRegistrar.switchPictureTabs(getContext(), currRegister.getInfo(), register.getInfo());
        } else {
            TabRegistrar.switchPictureTabs(getContext(), null, register.getInfo());
        }

        if (currRegister != null && currRegister.getInfo().getPosition() == register.getInfo().getPosition()) {
            return;
        }

        TabSelectionState tabInfoEntity = register.getInfo();
        // When the tab supplies no unchecked data, the method stops here and the selection fields
        // keep their old values.
        TabItem2 item2 = register.getUncheckedView(getContext(), R.id.register_tab_cnt_llt);
        if (item2 == null) {
            return;
        }
        String text = item2.getText();
        int resId = item2.getIcon();

        // An item whose data has no text and an icon other than -1 shows its current data. The
        // selection fields are moved only in the other branch.
        if (TextUtils.isEmpty(text) && resId != -1) {
            initRegisterItemData(itemView, tabInfoEntity.getCurrentTab());
        } else {
            initRegisterItemData(itemView, item2);
            if (currRegister != null) {
                // The old tab's checked data decides how its item reverts, using the same rule:
                // empty text with an icon means previous data, and otherwise the returned data.
                item2 = currRegister.getCheckedView(getContext(), R.id.register_tab_cnt_llt);
                if (item2 != null) {
                    text = item2.getText();
                    resId = item2.getIcon();

                    if (TextUtils.isEmpty(text) && resId != -1) {
                        tabInfoEntity = currRegister.getInfo();
                        // Old tab reverts to its previous data; the selection pointer then
                        // moves to the new tab below.
                        initRegisterItemData(currItemView, tabInfoEntity.getPreviousTab());
                    } else {
                        initRegisterItemData(currItemView, item2);
                    }
                }
            }

            currRegister = register;
            currItemView = itemView;
            // TabCenter is told about the new tab only after currRegister and currItemView point
            // to it.
            TabCenter.getInstance().setSelectedTab(register);
        }
    }

    /**
     * Data with icon -1 or 0, null data, or a null view leaves the item unchanged.
     */
    private void initRegisterItemData(TabItemView itemView, TabItem2 item2) {
        if (item2 == null) {
            return;
        }

        if (item2.getIcon() != -1 && item2.getIcon() != 0 && itemView != null) {
            itemView.setNewStyleData(item2);
        }
    }

    public void checkRegisterTabIndex(int index) {
        // The id is mapped to a position through TabCenter. A result of -1 or a position past
        // tagViews is ignored.
        int registerIndex = TabCenter.getInstance().indexOfId(index);
        if (tagViews != null && registerIndex != -1 && registerIndex < tagViews.length) {
            initCheckItemViewBySchema(tagViews[registerIndex], TabCenter.getInstance().getTabById(index));
        }
    }

    public void checkRegisterTabIndex(String tag) {
        int registerIndex = TabCenter.getInstance().indexOfName(tag);

        if (tagViews != null && registerIndex != -1) {
            TabItemView itemView = tagViews[registerIndex];
            // While the cache's selected flag is set, a request for TAB_SCAN selects the TAB_H5
            // item instead, provided that item exists.
            if (TabInfoCache.INSTANCE.getTabSelected()) {
                final TabItemView scanView = getTagView(TabConstants.TAB_H5);
                if (scanView != null && TabConstants.TAB_SCAN.equals(tag)) {
                    markMomentSelected();
                    initCheckItemViewBySchema(scanView, TabCenter.getInstance().getTabByName(TabConstants.TAB_H5));
                } else {
                    initCheckItemViewBySchema(tagViews[registerIndex], TabCenter.getInstance().getTabByName(tag));
                }
            } else {
                initCheckItemViewBySchema(tagViews[registerIndex], TabCenter.getInstance().getTabByName(tag));
            }
        }
    }

    /**
     * TabHost tabs get position 2 here, while a click sets 1. When hosted in an Activity, the
     * intent's "origin_schema" extra, which may be null, is copied into the tab's arguments before
     * selection runs.
     */
    private void initCheckItemViewBySchema(TabItemView itemView, com.cytavel.middleware.tablibrary.listener.TabItem2 register) {
        if (register instanceof TabHost) {
            ((TabHost) register).setPosition(2);
            Context context = getContext();
            if (context instanceof Activity) {
                String originSchema = ((Activity) context).getIntent().getStringExtra("origin_schema");
                Bundle bundle = ((TabHost) register).getArguments();
                if (bundle != null) {
                    bundle.putString("origin_schema", originSchema);
                }
            }
        }

        initCheckItemView(itemView, register);
    }

    private void markMomentSelected() {
        TabInfoCache.INSTANCE.setTabSelected(true);
    }

    /**
     * setTabSkinBg and refreshBackground also set this strip background, so a later skin update
     * overrides it.
     */
    public void setRegisterTabBackgroundResource(int resid) {
        register_tab_llt.setBackgroundResource(resid);
    }

    public void setRegisterTabBackgroundColor(int color) {
        register_tab_llt.setBackgroundColor(color);
    }

    /**
     * Uses the same id lookup as checkRegisterTabIndex but only changes the item's data, not the
     * selection.
     */
    public void configRegisterTabByIndex(int index, TabItem2 item2) {
        int registerIndex = TabCenter.getInstance().indexOfId(index);
        if (tagViews != null && registerIndex != -1 && registerIndex < tagViews.length) {
            initRegisterItemData(tagViews[registerIndex], item2);
        }
    }

    public void configRegisterTabByTag(String tag, TabItem2 item2) {
        int registerIndex = TabCenter.getInstance().indexOfName(tag);
        if (tagViews != null && registerIndex != -1) {
            initRegisterItemData(tagViews[registerIndex], item2);
        }
    }

    public TabItemView getCurrentTabView() {
        return currItemView;
    }

    /**
     * Valid only after initViewUI has selected a tab, because it reads currRegister directly.
     */
    public TabSelectionState getCurrentRegisterData() {
        return currRegister.getInfo();
    }

    private void updateRegisterDataTabType(com.cytavel.middleware.tablibrary.listener.TabItem2 register, TabSelectionState tabInfoEntity) {}

    /**
     * Returns the id of the fl_adv container, not a layout resource.
     */
    public int getAdvFragmentLayoutResId() {
        return R.id.fl_adv;
    }

    /**
     * Bound to one item and its registered tab when the item is created.
     */
    private class OnRegisterClickListener implements OnClickListener {
        private TabItemView itemView;
        private com.cytavel.middleware.tablibrary.listener.TabItem2 register;

        public OnRegisterClickListener(TabItemView itemView, com.cytavel.middleware.tablibrary.listener.TabItem2 register) {
            this.itemView = itemView;
            this.register = register;
        }

        @Override
        public void onClick(View v) {
            // A red dot on the current data turns FlagHolder on before the click is reported.
            // TabHost tabs then get position 1.
            if (register != null && register.getInfo() != null && register.getInfo().getCurrentTab() != null) {
                if (register.getInfo().getCurrentTab().getShowRedDot()) {
                    FlagHolder.INSTANCE.setEnabled(true);
                }

                TabCenter.getInstance().reportClick(v.getContext(), register.getInfo().getCurrentTab());

                if (register instanceof TabHost) {
                    ((TabHost) register).setPosition(1);
                }
            }
            // Selection is attempted on every click, outside the null checks above.
            initCheckItemView(itemView, register);
        }
    }
}
