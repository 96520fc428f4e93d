/*
 * Adds a suspend-callback way of handling toggles, with one of two flows. With showLoading the
 * switch flips first, then shows loading and disables itself while the callback runs, and flips
 * back if the callback returns false. Without it the click interceptor keeps the old state until
 * the callback returns true. Both flows show the loading spin and block clicks while the callback
 * is pending.
 */
package com.cytavel.viewkit.atom.switch_

import com.hello.rover.R
import com.cytavel.viewkit.util.getViewScope
import kotlinx.coroutines.launch

/**
 * @param showLoading true：先切换状态，回调失败后还原；false：回调成功后再切换
 * @param callback 触发开关回调，返回结果 true（成功切换） / false（切换失败）
 */
fun HLPHSwitch.setOnSwitchChangeSuspendCallback(
    showLoading: Boolean = true,
    callback: suspend (switchOn: Boolean) -> Boolean
) {
    if (showLoading) {
        setOnSwitchChangeListener(HLPHSwitch.OnSwitchChangeListener { isOn, isUserTrigger ->
            if (!isUserTrigger) return@OnSwitchChangeListener
            // Runs only for clicks; the rollback below goes through setSwitchOn, which reports
            // false and so does not start this flow again.
            val loadingJob = getViewScope().launch {
                isLoadingShowing = true
                isEnabled = false
                callback(isOn).also {
                    isLoadingShowing = false
                    isEnabled = true
                    // Clears the job stored under this tag once the callback has finished.
                    setTag(R.id.hlph_switch_ext_loading_job, null)
                    if (!it) {
                        // Rolls back to the state before the click.
                        setSwitchOn(!isOn)
                    }
                }
            }
            // Keeps the running job on the view under the loading-job tag.
            setTag(R.id.hlph_switch_ext_loading_job, loadingJob)
        })
    } else {
        // HLPHSwitch's click listener flips the switch only when this returns true, so a false
        // result leaves the state unchanged.
        setOnSwitchClickInterceptor(object : HLPHSwitch.OnSwitchClickInterceptor {
            override suspend fun intercept(switchOn: Boolean): Boolean {
                isLoadingShowing = true
                isEnabled = false
                return callback(switchOn).also {
                    isLoadingShowing = false
                    isEnabled = true
                }
            }
        })
    }
}
