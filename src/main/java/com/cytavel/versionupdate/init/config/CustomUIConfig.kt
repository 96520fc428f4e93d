package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

/**
 * 传入自定义的UI
 */
class CustomUIConfig {

    //外部自己实现更新提示
    var updatePrompter: IUpdatePrompter? = null
    //自定义更新Dialog
    var updateDialogFragment: BaseDialogFragment? = null
    //自定义进度条Dialog
    var downloadProgressFragment: BaseDownloadProgressFragment? = null

}
