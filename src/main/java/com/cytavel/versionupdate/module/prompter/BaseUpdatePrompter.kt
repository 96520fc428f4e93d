package com.cytavel.versionupdate.module.prompter

/**
 * A prompter that tells a show callback (the home dialog chain's checker) when its prompt shows,
 * is stopped, or goes.
 */
abstract class BaseUpdatePrompter : IUpdatePrompter {

    private var showCallback: IPrompterShowCallback? = null

    fun getShowCallback(): IPrompterShowCallback? = showCallback

    fun setShowCallback(callback: IPrompterShowCallback?) {
        showCallback = callback
    }

    protected fun notifyShow() {
        showCallback?.onShow()
    }

    protected fun notifyAbort() {
        showCallback?.onAbort()
    }

    protected fun notifyDisappear() {
        showCallback?.onDisappear()
    }
}
