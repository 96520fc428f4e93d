package com.cytavel.routerprotocol.service.homepage

import androidx.fragment.app.Fragment

/**
 * 首页 Fragment 导航接口
 */
interface HomeFragmentNavigator {

    /**
     * 切换到指定 tag 的 Fragment 显示
     */
    fun <T : Fragment> navigateToFragment(fragmentClass: Class<T>, tag: String)
}
