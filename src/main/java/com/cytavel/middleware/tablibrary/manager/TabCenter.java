/*
 * Process-wide tab hub reached through getInstance: it keeps the registered tab entries, the
 * selected tab, change listeners and the current skin, and relays tab data and skin changes to one
 * view listener. Entries enter through addTab, which rejects a null state or any clash of position
 * or name with a stored entry, and name lookups use a loose case-insensitive match. refreshTabs
 * reports exposures, caches the data, then asks the view listener to redraw and reapply the skin,
 * while reportClick and the private senders build ad or tracking events.
 */
package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.ads.dataservice.model.HBAdMetricsBean;
import com.cytavel.bundlelibrary.config.ModuleNames;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState;
import com.cytavel.middleware.tablibrary.entity.NewTabSkin;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabInfo;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.helper.TabDataBinder;
import com.cytavel.middleware.tablibrary.helper.TabInfoCache;
import com.cytavel.middleware.tablibrary.listener.HomeScrollListener;
import com.cytavel.middleware.tablibrary.listener.TabChangeListener;
import com.cytavel.middleware.tablibrary.listener.TabItem2;
import com.cytavel.middleware.tablibrary.listener.TabItemImpl;
import com.cytavel.middleware.tablibrary.listener.TabSkinListener;
import com.cytavel.middleware.tablibrary.listener.TabStyleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TabCenter implements TabRegistry {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static TabCenter instance;
    /**
     * Set only through setSelectedTab and never checked against the tabs list, so it may hold an
     * entry that was not added or has since been removed.
     */
    private TabItem2 selectedTab;
    /**
     * Copy-on-write so the list returned by getListeners can be iterated while listeners are added
     * or removed.
     */
    private List<TabChangeListener> listeners = new CopyOnWriteArrayList<>();
    private TabSkinData skinData = new TabSkinData();
    /**
     * Kept in insertion order until getTabs sorts it in place by position.
     */
    private final List<TabItem2> tabs = new ArrayList<>();
    private TabSkinListener tabViewListener;
    private HomeScrollListener scrollListener;
    /**
     * Last skin passed to refreshSkin, reapplied at the end of every refreshTabs.
     */
    private NewTabSkin skin;
    private TabStyleListener styleListener;

    public static TabCenter getInstance() {
        if (instance == null) {
            instance = new TabCenter();
        }
        return instance;
    }

    private TabCenter() {}

    @Override
    public synchronized void addTab(TabItem2 tab) {
        if (tab == null) {
            return;
        }
        // A clashing entry is dropped silently; the caller cannot tell whether it was stored.
        if (canAddTab(tab.getInfo())) {
            tabs.add(tab);
        }
    }

    /**
     * 检查是否已存在该Tab
     * @return true Tab实体不存在，可以添加
     *         false Tab实体已存在，不可添加
     */
    private synchronized boolean canAddTab(TabSelectionState item) {
        if (item == null) {
            return false;
        }

        // Position acts as the tab id and tab type as its name, and a match on either one blocks
        // the new entry; for example, with a stored tab at position 2, a new state at position 2
        // is refused even if its type differs.
        int position = item.getPosition();
        String name = item.getTabType();

        for (TabItem2 tab : tabs) {
            TabSelectionState tabState = tab.getInfo();
            if (position == tabState.getPosition()) {
                return false;
            }
            if (namesMatch(name, tabState.getTabType())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addTab(TabSelectionState info) {
        // Checked here first so no TabItemImpl is built for a clashing state; addTab(TabItem2)
        // runs the same check again under the lock.
        if (canAddTab(info)) {
            addTab(new TabItemImpl(info));
        }
    }

    @Override
    public synchronized void removeTabByName(String name) {
        for (TabItem2 tab : tabs) {
            if (namesMatch(name, tab.getInfo().getTabType())) {
                // Breaking right after removal leaves the loop before the iterator advances, so
                // only the first matching entry is removed.
                tabs.remove(tab);
                break;
            }
        }
    }

    @Override
    public synchronized void removeTabById(int id) {
        for (TabItem2 tab : tabs) {
            if (id == tab.getInfo().getPosition()) {
                tabs.remove(tab);
                break;
            }
        }
    }

    @Override
    public synchronized int indexOfName(String name) {
        // The index counts entries in the list's present order, which getTabs may change by
        // sorting; -1 means no match.
        int position = 0;
        for (TabItem2 tab : tabs) {
            if (namesMatch(name, tab.getInfo().getTabType())) {
                return position;
            }
            position++;
        }
        return -1;
    }

    @Override
    public synchronized int indexOfId(int id) {
        int position = 0;
        for (TabItem2 tab : tabs) {
            if (id == tab.getInfo().getPosition()) {
                return position;
            }
            position++;
        }
        return -1;
    }

    @Override
    public synchronized TabItem2 getTabByName(String name) {
        for (TabItem2 tab : tabs) {
            if (namesMatch(name, tab.getInfo().getTabType())) {
                return tab;
            }
        }
        return null;
    }

    /**
     * 判断两个Tab标识是否对应同一个Tab（忽略大小写，或转换为类型名后相等）
     */
    private boolean namesMatch(String name, String typeEnumName) {
        // A null or empty value on either side never matches, so unnamed tabs are neither found by
        // name nor rejected as name duplicates.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(typeEnumName)) {
            return false;
        }
        // Tries direct equality, then the stored type against the converted query, then the query
        // against the converted stored type, so a match is found whichever of the two strings
        // needs converting.
        return name.equalsIgnoreCase(typeEnumName)
                ||
                typeEnumName.equalsIgnoreCase(TabDataBinder.INSTANCE.toTabTypeEnumName(name))
                ||
                name.equalsIgnoreCase(TabDataBinder.INSTANCE.toTabTypeEnumName(typeEnumName));
    }

    /**
     * 根据Tab的position，获取Tab实体
     */
    @Override
    public synchronized TabItem2 getTabById(int position){
        for (TabItem2 tab : tabs) {
            if (position == tab.getInfo().getPosition()) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public synchronized List<TabItem2> getTabs() {
        // Sorts the live list in place, ascending by position, and returns that same list object,
        // so callers see later additions and removals; positions 3, 1, 2 come back as 1, 2, 3.
        Collections.sort(tabs, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((TabItem2)lhs, (TabItem2)rhs);
            }

            public int compareItems(TabItem2 lhs, TabItem2 rhs) {
                // If reading either state throws, the pair is ranked equal and keeps its relative
                // order, since Collections.sort is stable.
                try {
                    return lhs.getInfo().getPosition() - rhs.getInfo().getPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        return tabs;
    }

    /**
     * 获取当前Tab实体信息
     */
    public TabItem2 getSelectedTab() {
        return selectedTab;
    }

    /**
     * 更新选中Tab
     */
    public void setSelectedTab(TabItem2 selectedTab) {
        this.selectedTab = selectedTab;
    }

    /**
     * 判断传入的Tab Position
     * 是否当前选中Tab
     */
    public Boolean isSelectedId(int position){
        return getSelectedTab() != null && getSelectedTab().getInfo() != null && position == getSelectedTab().getInfo().getPosition();
    }

    /**
     * 判断传入的Tab name
     * 是否当前选中Tab
     */
    public Boolean isSelectedName(String name) {
        if (getSelectedTab() == null || getSelectedTab().getInfo() == null) {
            return false;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(getSelectedTab().getInfo().getTabType())) {
            return false;
        }
        return namesMatch(name, getSelectedTab().getInfo().getTabType());
    }

    public void addListener(TabChangeListener listener) {
        // A listener already present is ignored, so each is held once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(TabChangeListener listener) {
        listeners.remove(listener);
    }

    public List<TabChangeListener> getListeners() {
        return listeners;
    }

    /**
     * 刷新com.cytavel.middleware.tablibrary.b.model.TabItem2<br/>
     * 1. 上报曝光事件<br/>
     * 2. 保存Tab配置信息<br/>
     * 3. 刷新Tab<br/>
     * 4. 刷新皮肤
     */
    public void refreshTabs(Context context, TabInfoEntity tabInfoEntity) {
        if (tabInfoEntity == null || context == null) {
            return;
        }
        HBAdMetricsBean metrics = null;
        // The metrics copy changes the TabInfo objects themselves before they are cached; with
        // three tabs, entries 1 and 2 lose their own metrics and carry entry 0's, which is also
        // what their ad exposures report.
        for (int i = 0; i < tabInfoEntity.getTabInfoList().size(); i++) {
            TabInfo info = tabInfoEntity.getTabInfoList().get(i);
            // 后续Tab沿用第一个Tab的metrics
            if (i == 0) {
                metrics =  info.getMetrics();
            } else {
                info.setMetrics(metrics);
            }
            reportExpose(context, info, i);
        }
        TabInfoCache.INSTANCE.saveTabInfo(context, tabInfoEntity);
        // 刷新Tab
        if (tabViewListener != null) {
            tabViewListener.onTabViewRefresh(tabInfoEntity);
        }
        // The skin from the last refreshSkin call is reapplied after the tab refresh; with no skin
        // or no view listener this step is skipped.
        if (skin != null && tabViewListener != null) {
            tabViewListener.onRefreshBackground(skin);
        }
    }

    /**
     * 刷新皮肤
     */
    public void refreshSkin(Context context, NewTabSkin skin) {
        if (context == null) {
            return;
        }
        // A null skin is stored as well, which stops refreshTabs from reapplying any skin, and the
        // view listener is still told about null.
        this.skin = skin;
        // 保存皮肤数据
        if (skin == null) {
            TabInfoCache.INSTANCE.clearSkin(context);
        } else {
            TabInfoCache.INSTANCE.saveSkin(context, skin);
        }
        // 切换皮肤
        if (tabViewListener != null) {
            tabViewListener.onRefreshBackground(skin);
        }
    }

    /**
     * 分发曝光事件
     */
    private void reportExpose(Context context, TabInfo info, int index) {
        if (info == null) {
            return;
        }
        // Ad-sourced tabs are reported through HBMobileAds with the metrics set in refreshTabs;
        // the rest go to the tracker.
        if (info.isSpotFromAds()) {
            HBMobileAds.INSTANCE.reportAdExposeV2(context,
                    info.getMetrics(),
                    info.getSlotId(),
                    info.getCreativeId(),
                    false);
        } else {
            sendExposeEvent(info, index);
        }
    }

    /**
     * 非广告的Tab曝光事件
     */
    private static void sendExposeEvent(TabInfo info, int index) {
        // Tabs without a guid send nothing, since the guid becomes tabmarketing_id.
        if (info.getGuid() == null) {
            return;
        }
        ExposeEvent event = new ExposeEvent("platform",
                "app_home_new",
                "tab_marketing",
                "tab_marketing",
                1);
        // 内容样式，0表示角标；1表示气泡；2表示图片；3表示json动效
        String itemType = null;
        // Only PICTURE, RED_POINT and BUBBLE produce an event, and a PICTURE tab counts as json
        // animation if either its checked or unchecked suffix is json in any case.
        if (ShowTypeEnum.PICTURE.name().equals(info.getShowType())) {
            // 图片为json时走动效
            itemType = "json".equalsIgnoreCase(info.getUncheckedSuffix()) || "json".equalsIgnoreCase(info.getCheckedSuffix())
                    ? "3" : "2";
        } else if (ShowTypeEnum.RED_POINT.name().equals(info.getShowType())) {
            // 角标
            itemType = "0";
        } else if (ShowTypeEnum.BUBBLE.name().equals(info.getShowType())) {
            // 气泡
            itemType = "1";
        } else {
            return;
        }
        event.putBusinessInfo("tabmarketing_type", itemType);
        // Tab的下标
        event.putBusinessInfo("tab_name", "" + index);
        // 活动的名称
        event.putBusinessInfo("tabmarketing_name", info.getTabName());
        // tab活动配置id
        event.putBusinessInfo("tabmarketing_id", info.getGuid());

        UbtTracker.getInstance().track(event);
    }

    /**
     * 上报Tab点击事件
     */
    public void reportClick(Context context, com.cytavel.middleware.tablibrary.b.model.TabItem2 info) {
        if (info == null || context == null) {
            return;
        }
        // isShown selects the ad path, passing getSubTitle and getTitle in the slots where
        // reportExpose passes slot id and creative id; otherwise a tracker click event is built.
        if (info.isShown()) {
            // 广告点击上报
            HBMobileAds.INSTANCE.reportAdClickV2(context,
                    info.getAdMetrics(),
                    info.getSubTitle(),
                    info.getTitle(),
                    true);
        } else {
            // 非广告点击上报
            sendClickEvent(info);
        }
    }

    /**
     * 非广告的Tab点击上报
     */
    private void sendClickEvent(com.cytavel.middleware.tablibrary.b.model.TabItem2 info) {
       // Required because it is sent as tabmarketing_id.
       if (info.getNormalBgUrl() == null) {
           return;
       }
        ClickButtonEvent event = new ClickButtonEvent("platform",
                "app_home_new",
                "tab_marketing");
        // 内容样式，0表示角标；1表示气泡；2表示图片；3表示json动效
        String type;
        // Unlike exposure, only the single getSuffix value chooses between 3 and 2.
        if (ShowTypeEnum.PICTURE.name().equals(info.getShowType())) {
            // 图片为json时走动效
            type = "json".equalsIgnoreCase(info.getSuffix()) ? "3" : "2";
        } else if (ShowTypeEnum.RED_POINT.name().equals(info.getShowType())) {
            // 角标
            type = "0";
        } else if (ShowTypeEnum.BUBBLE.name().equals(info.getShowType())) {
            // 气泡
            type = "1";
        } else {
            return;
        }
        event.putBusinessInfo("tabmarketing_type", type);
        // 0表示出行；1表示司机；2表示朋友圈；3表示钱包；4表示我的
        String value;
        // getSelectedBgUrl is matched against module keys with the same loose namesMatch rules; a
        // value matching WALLET_KEY gives "3", and anything unmatched, including empty, falls back
        // to "0" like travel.
        if (namesMatch(info.getSelectedBgUrl(), ModuleNames.TRAVEL_KEY)) {
            value = "0";
        } else if (namesMatch(info.getSelectedBgUrl(), ModuleNames.DRIVER_KEY)) {
            value = "1";
        } else if (namesMatch(info.getSelectedBgUrl(), ModuleNames.MOMENTS_KEY)) {
            value = "2";
        } else if (namesMatch(info.getSelectedBgUrl(), ModuleNames.WALLET_KEY)) {
            value = "3";
        } else if (namesMatch(info.getSelectedBgUrl(), ModuleNames.ME_KEY)) {
            value = "4";
        } else {
            value = "0";
        }
        event.putBusinessInfo("tab_name", value);
        // Tab名称
        event.putBusinessInfo("tabmarketing_name", info.getText());
        // tab活动配置id
        event.putBusinessInfo("tabmarketing_id", info.getNormalBgUrl());
        // 上报
        UbtTracker.getInstance().track(event);
    }

    public void setTabViewListener(TabSkinListener tabViewListener) {
        this.tabViewListener = tabViewListener;
    }

    public TabSkinData getSkinData() {
        return skinData;
    }

    public void notifyHomeScroll(boolean show) {
        if (scrollListener != null) {
            scrollListener.onHomeScrollRefresh(show);
        }
    }

    public void setScrollListener(HomeScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setStyleListener(TabStyleListener listener) {
        styleListener = listener;
    }

    /**
     * 刷新Tab样式
     */
    public void updateTabStyle(String data,int isClear){
        // Forwarded unchanged to the style listener, and dropped when none is set.
        if (styleListener != null) {
            styleListener.updateTabStyle(data,isClear);
        }
    }
}
