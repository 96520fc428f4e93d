package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view

/**
 * Told when the top push has really been shown and when its dismiss animation has ended.
 */
abstract class PushChangedListener {

    abstract fun realShow()

    abstract fun realDismiss()
}
