/*
 * Registers a hidden home tab that leads to a web entry. registerTabBasicInfo adds a
 * TabSelectionState with position 2 and tab type "webentry" to TabCenter, and registerPageTab
 * attaches a view provider to the tab that TabCenter returns for id 2. When asked for the checked
 * view, the provider shows this fragment; when asked for the unchecked view, it fetches a
 * conference URL and opens it in RoverWebActivity. Each call returns one of the two TabItem2
 * objects stored in that tab's state. As a fragment it only inflates its layout and sets up an
 * immersive status bar.
 */
package com.eltatra.business.album.fragment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentLauncher
import com.cytavel.middleware.tablibrary.listener.TabViewProvider
import com.cytavel.middleware.tablibrary.manager.TabCenter
import com.cytavel.middleware.tablibrary.b.model.TabItem2
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState
import com.cytavel.platform.service.account.LoginService
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.activity.RoverWebActivity
import kotlinx.coroutines.launch

class RoverWebEntryFragment: BaseFragment(), LoginService.LoginObserver, HomeTabRegistrar {

    companion object {

    }


    override fun getContentViewId(): Int {
        return R.layout.rover_album_fragment
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Passing false stops the content from fitting system windows, so the layout draws under
        // the transparent status bar.
        initNavigation(activity, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * None of the login observer callbacks takes any action.
     */
    override fun onLoginCancel() {

    }

    override fun onLoginSuccess() {

    }

    override fun onLoginFailure() {

    }

    override fun onLogout() {

    }

    private fun initNavigation(context: Activity?, navigationStyle: Boolean) {
        // Any exception from the status bar setup is printed and swallowed instead of propagating
        // out of initView.
        try {
            context?.let {
                // Dark status bar text needs API 23 (M), so older versions get only the
                // fitsSystemWindows setting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(it)
                        .statusBarColor(R.color.color_transparent)
                        .statusBarDarkFont(true) // true 字体颜色
                        .fitsSystemWindows(navigationStyle)
                        .init()
                } else {
                    ImmersionBar.with(it)
                        .fitsSystemWindows(navigationStyle) // false沉浸状态栏，true不要沉浸状态栏
                        .init()
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun registerPageTab(context: Context?) {
        val tabItem = TabCenter.getInstance().getTabById(2)
        tabItem.setProvider(object : TabViewProvider {
            override fun getCheckedView(context: Context, position: Int): TabItem2 {
                if (context is FragmentActivity) {
                    // Only a FragmentActivity has the fragment manager that FragmentLauncher
                    // needs, so any other context skips the show step and just gets the tab item.
                    FragmentLauncher.show(
                        context.supportFragmentManager,
                        RoverWebEntryFragment::class.java.canonicalName
                    )
                }
                // Both !! calls throw if tab 2 has no TabSelectionState or its previousTab is
                // unset. The returned previousTab is the item with the unselected colour.
                val tabSelectionState = TabCenter.getInstance().getTabById(2).info!!
                return tabSelectionState.previousTab!!
            }

            override fun getUncheckedView(context: Context, position: Int): TabItem2 {
                if (context is FragmentActivity) {
                    // This lifecycleScope belongs to the fragment, not the activity, so the fetch
                    // is cancelled when the fragment's lifecycle is destroyed. A null URL opens
                    // nothing.
                    lifecycleScope.launch {
                        val url = RoverConfigManager.getInstance().fetchConferenceConfig()
                        url?.let { u ->
                            RoverWebActivity.start(context, u, false)

                        }
                    }
                }
                // Returns currentTab, the item with the selected colour, and throws under the same
                // conditions as the checked branch.
                val tabSelectionState = TabCenter.getInstance().getTabById(2).info!!
                return tabSelectionState.currentTab!!
            }
        })
    }


    override fun registerTabBasicInfo(context: Context?) {
        // Without a context no resources can be resolved, so nothing is registered.
        context ?: return


        // Registers an empty label, the same icon for both states, position 2 and the tab type
        // webentry.
        registerTabBasicInfo(
            context,
            "",
            R.mipmap.rover_tabbar_autumn_game_icon,
            R.mipmap.rover_tabbar_autumn_game_icon,
            2,
            "webentry"
        )
    }


    private fun registerTabBasicInfo(
        context: Context,
        content: String?,
        unSelectRid: Int,
        selectRid: Int,
        type: Int,
        tabType: String?
    ) {
        val resources = context.resources
        val normalTabItem = TabItem2()
        // The two items differ only in background colour and icon. Both are hidden, and both share
        // the content text and the text colour value 10.
        normalTabItem.normalBgColor = ResourcesCompat.getColor(
            resources,
            R.color.mine_tab_unselect_color,
            null
        )
        normalTabItem.normalText = content
        normalTabItem.normalTextColor = 10
        normalTabItem.normalIcon = unSelectRid
        normalTabItem.hidden = true

        val activatedTabItem = TabItem2()
        activatedTabItem.normalBgColor = ResourcesCompat.getColor(
            resources,
            R.color.mine_tab_select_color,
            null
        )
        activatedTabItem.normalText = content
        activatedTabItem.normalTextColor = 10
        activatedTabItem.normalIcon = selectRid
        activatedTabItem.hidden = true

        // position takes the type argument. The activated item becomes currentTab and the normal
        // item becomes previousTab, matching what the provider's two callbacks return.
        val tabSelectionState = TabSelectionState()
        tabSelectionState.position = type
        tabSelectionState.tabType = tabType
        tabSelectionState.currentTab = activatedTabItem
        tabSelectionState.previousTab = normalTabItem
        TabCenter.getInstance().addTab(tabSelectionState)
    }


}
