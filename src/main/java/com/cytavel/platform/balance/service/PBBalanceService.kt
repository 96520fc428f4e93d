package com.cytavel.platform.balance.service

import android.app.Activity
import com.cytavel.platform.balance.service.callback.WamDialogCallback

/**
 * Entry point for opening the WAM dialog from a page; the result comes back only through the
 * callback.
 */
interface PBBalanceService {

    /**
     * @param activity                  页面上下文
     * @param businessErrorDialogParam  弹窗业务params
     * @param callback                  弹窗结果回调监听
     */
    fun openWAMDialog(activity: Activity, businessErrorDialogParam : Map<String, Any?>, callback: WamDialogCallback)

}
