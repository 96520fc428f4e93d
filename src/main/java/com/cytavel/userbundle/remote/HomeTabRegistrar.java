/*
 * Wires the user module into the home screen: registerPageTab attaches view providers to the
 * wallet and me tabs, then registers a local broadcast receiver, order list pages for all orders
 * and for each order status, a wallet tab change listener and a wallet advert card cell. These
 * steps run in order inside one try block, so an exception stops the remaining registrations and
 * is only printed. The tab providers check login state on every selection, sending guests to
 * LoginActivity. They share the static isFirstOpen flag, which limits the me tab's automatic login
 * prompt to once.
 */
package com.cytavel.userbundle.remote;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.config.ModuleNames;
import com.cytavel.bundlelibrary.util.FragmentLauncher;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.middleware.tablibrary.listener.TabConfig;
import com.cytavel.middleware.tablibrary.listener.TabHost;
import com.cytavel.middleware.tablibrary.listener.TabItem2;
import com.cytavel.middleware.tablibrary.listener.TabViewProvider;
import com.cytavel.middleware.tablibrary.manager.TabCenter;
import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.routerprotocol.service.homepage.HomeTabService;
import com.cytavel.user.service.UserServiceLocator;
import com.cytavel.user.service.services.orderlist.OrderListService;
import com.cytavel.user.service.services.orderlist.OrderStatus;
import com.cytavel.user.service.services.orderlist.inter.OrderListPageProvider;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.mev2.MeFragmentV2;
import com.cytavel.userbundle.business.orderlist.OrderListFragment;
import com.cytavel.userbundle.business.orderlist.StatusOrderListFragment;
import com.cytavel.userbundle.business.wallet.home.b.WalletFragment;
import com.cytavel.userbundle.business.wallet.home.cell.CardModuleAdvertCell;
import com.cytavel.userbundle.business.wallet.homev2.config.WalletMutiTypeEnum;
import com.cytavel.userbundle.business.wallet.homev2.util.WalletCacheManager;
import com.cytavel.userbundle.receiver.UserGlobalReceiver;
import com.cytavel.userbundle.utils.TrackGate;

public class HomeTabRegistrar implements HomeTabService {

    /**
     * Evaluated once when the class loads, so it is true only if no one was logged in at that
     * moment; the me tab clears it after its first guest selection.
     */
    public static boolean isFirstOpen = !isLogin();

    private ClickButtonEvent mineTabClickBtnEvent;
    private ClickButtonEvent walletTabClickBtnEvent;

    /**
     * Builds the two click events once, and the lazy getters then return these same objects on
     * every later tab registration.
     */
    public HomeTabRegistrar() {
        mineTabClickBtnEvent = getMineTabClickEvent();
        walletTabClickBtnEvent = getWalletTabClickEvent();
    }

    //判断是否已登录
    protected static boolean isLogin() {
        // Logged in means the stored account token is a non-empty string. It is re-read on each
        // call, so the tab providers see logins and logouts made after registration.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken());
    }

    private ClickButtonEvent getMineTabClickEvent() {
        if (mineTabClickBtnEvent == null) {
            mineTabClickBtnEvent = new ClickButtonEvent("我的", "APP_首页", "APP_我的");
        }
        return mineTabClickBtnEvent;
    }

    private ClickButtonEvent getWalletTabClickEvent() {
        if (walletTabClickBtnEvent == null) {
            walletTabClickBtnEvent = new ClickButtonEvent("钱包", "APP_首页", "APP_钱包");
        }
        return walletTabClickBtnEvent;
    }

    @Override
    public void registerPageTab(Context context) {
        // A null context registers nothing, so neither tab gets a provider.
        if (context == null) return;
        try {
            //钱包
            registerTab(ModuleNames.walletKey, WalletFragment.class, getWalletTabClickEvent(), false);
            //我的
            registerTab(ModuleNames.meKey, switchABTestMeFragment(context), getMineTabClickEvent(), true);
            //注册广播
            registerReceiver(context.getApplicationContext());

            // The order pages, the wallet listener and the advert cell come after the tab
            // providers, so an exception from any earlier call skips them.
            registerOrderListAllPage();

            registerOrderStatusPage();

            registerWalletPageChange(context);

            registerWalletCardCell();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerOrderListAllPage(){
        // Registers the catch-all order list page, which uses OrderListFragment under the fixed
        // order type 99, while the status pages use StatusOrderListFragment.
        UserServiceLocator.getService().getOrderListService().registerPage(new OrderListPageProvider(){
            @Override
            public Class<? extends Fragment> getFragmentClass() {
                return OrderListFragment.class;
            }

            @Override
            public int getOrderType() {
                return 99;
            }
        });
    }

    private void registerOrderStatusPage(){
        // Fetches the order list service once and registers four status pages on that one object,
        // for the all, unpaid, ongoing and finished types from OrderStatus.
        OrderListService orderListService = UserServiceLocator.getService().getOrderListService();
        orderListService.registerPage(new OrderStatusPage(OrderStatus.ALL_ORDER.getType()));
        orderListService.registerPage(new OrderStatusPage(OrderStatus.UNPAID_ORDER.getType()));
        orderListService.registerPage(new OrderStatusPage(OrderStatus.ONGOING_ORDER.getType()));
        orderListService.registerPage(new OrderStatusPage(OrderStatus.FINISH_ORDER.getType()));
    }

    /**
     * Pairs one order status type, fixed at construction, with StatusOrderListFragment.
     */
    private class OrderStatusPage implements OrderListPageProvider{
        private int statusType = 0;
        public OrderStatusPage(int statusType){
            this.statusType = statusType;
        }

        @Override
        public int getOrderType() {
            return statusType;
        }

        @Override
        public Class<? extends Fragment> getFragmentClass() {
            return StatusOrderListFragment.class;
        }
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter("com.cytavel.userbundle.action_notify");
        // Local broadcasts with this action go to a new UserGlobalReceiver, registered on the
        // application context that registerPageTab passes in.
        LocalBroadcastManager.getInstance(context).registerReceiver(new UserGlobalReceiver(), intentFilter);
    }

    /**
     * Attaches a provider that hides fragmentClass when the tab is deselected and shows it when
     * the tab is selected. allowGuest decides whether a logged-out user may open the page: false
     * for wallet, true for me.
     */
    private void registerTab(final String tabKey, final Class fragmentClass, final BaseUbtEvent event, final boolean allowGuest) {
        TabItem2 tab = TabCenter.getInstance().getTabByName(tabKey);
        // a home that shows no such tab (its tabs are the ones its modules registered) gets no page
        if (tab == null) return;
        tab.setProvider(new TabViewProvider() {

                @Override
                public com.cytavel.middleware.tablibrary.b.model.TabItem2 getUncheckedView(Context context, int position) {
                    if (context instanceof FragmentActivity) {
                        // The fragment to hide is looked up by fragmentClass's canonical name. The
                        // tab is then fetched again by key to return its normal style.
                        FragmentLauncher.hideFragment(((FragmentActivity) context).getSupportFragmentManager(), fragmentClass.getCanonicalName());
                    }
                    return TabCenter.getInstance().getTabByName(tabKey).getInfo().getNormalStyle();
                }

                @Override
                public com.cytavel.middleware.tablibrary.b.model.TabItem2 getCheckedView(Context context, int position) {
                    // A guest who selects the login-only wallet tab gets LoginActivity and a null
                    // view instead of the page.
                    if (!isLogin() && !allowGuest) {
                        LoginActivity.start(context);
                        return null;
                    }

                    if (context instanceof FragmentActivity) {
                        // The click is tracked through TrackGate, which may skip it; the lambda
                        // returns null because it produces no value.
                        TrackGate.INSTANCE.trackUnlessDisabled(() -> {
                            trackClick(event);
                            return null;
                        });
                        // The fragment is shown before the first-open check, so a guest on the me
                        // tab has the page behind the login screen.
                        FragmentLauncher.showFragment(context,
                                ((FragmentActivity) context).getSupportFragmentManager(), position, fragmentClass, false);

                        //如果没有登录，第一次点击跳转登录页面
                        if (isFirstOpen && allowGuest && !isLogin()) {
                            // The flag is cleared before login starts, so only the first guest
                            // selection after launch opens LoginActivity and later selections just
                            // show the page.
                            isFirstOpen = false;
                            LoginActivity.start(context);
                        }
                    }
                    // Contexts that are not a FragmentActivity skip showing and tracking but still
                    // receive the selected style.
                    return TabCenter.getInstance().getTabByName(tabKey).getInfo().getSelectedStyle();
                }

                //针对普通点击事件
                private void trackClick(BaseUbtEvent event) {
                    UbtTracker.getInstance().track(event);
                }
            });
        //钱包tab样式需要修改
        setWalletTabStyle();
    }

    //修改钱包的样式
    private void setWalletTabStyle() {
        // Runs after each registerTab call that finds its tab, so this step can happen twice. Only
        // a TabHost wallet tab receives the TabConfig, whose getMode always returns 0.
        final TabItem2 tab = TabCenter.getInstance().getTabByName(ModuleNames.walletKey);
        if (tab instanceof TabHost) {
            ((TabHost) tab).setListener(new TabConfig() {

                @Override
                public int getMode(Context context) {
                    return 0;
                }
            });
        }
    }

    private void registerWalletPageChange(Context context) {
        if (context == null) return;

        // Saves the wallet index as the default before any tab change is seen.
        WalletCacheManager.INSTANCE.saveMultiIndex(context, WalletMutiTypeEnum.WALLET_INDEX.getKey());

        final TabItem2 tab = TabCenter.getInstance().getTabByName(ModuleNames.walletKey);
        // The wallet tab is looked up once, outside the listener, so every callback checks that
        // same object. The callback acts only when the new index equals ModuleNames.walletCode and
        // that tab reports position 2.
        TabCenter.getInstance().addListener((oldIndex, oldPageName, newIndex, pageName) -> {
            if (newIndex == ModuleNames.walletCode) {
                if (tab instanceof TabHost && ((TabHost) tab).getPosition() == 2) {
                    Bundle bundle = ((TabHost) tab).getArguments();
                    // Without arguments the listener returns early, and whichever index was saved
                    // before stays in place.
                    if (bundle == null) return;

                    String schema = bundle.getString("origin_schema");
                    Uri uri = null;
                    // A schema that fails to parse leaves uri null, so the code falls through to
                    // saving the wallet index.
                    try {
                        uri = Uri.parse(schema);
                    } catch (Exception e) {

                    }

                    if (uri != null) {
                        String index = uri.getQueryParameter("index");
                        // Only an index query parameter equal to the string form of the LEND_INDEX
                        // key saves LEND_INDEX. Any other or missing index reaches the
                        // WALLET_INDEX save below.
                        if (!TextUtils.isEmpty(index) &&
                                String.valueOf(WalletMutiTypeEnum.LEND_INDEX.getKey()).equals(index)) {
                            WalletCacheManager.INSTANCE.saveMultiIndex(context, WalletMutiTypeEnum.LEND_INDEX.getKey());
                            return;
                        }
                    }
                    WalletCacheManager.INSTANCE.saveMultiIndex(context, WalletMutiTypeEnum.WALLET_INDEX.getKey());
                }
            }
        });
    }

    private void registerWalletCardCell() {
        // Registers CardModuleAdvertCell with the wallet page service under the keys advert and
        // wallet_card_advert, with its index set to the string 1.
        CellInfo cellInfo = new CellInfo(CardModuleAdvertCell.class);
        cellInfo.index = "1";
        UserServiceLocator.getService().getWalletPageService().onCellRegistered("advert", "wallet_card_advert", cellInfo);
    }

    private Class switchABTestMeFragment(Context context) {

        // The me tab always uses MeFragmentV2; the context argument has no effect on the choice.
        return MeFragmentV2.class;
    }

    @Override
    public void registerTabBasicInfo(Context context) {

    }
}
