/*
 * Callbacks BaseOperationDialog invokes: onShow before showing, onDismiss after dismissing.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

interface DialogChangedListener {

    fun onShow()

    fun onDismiss()
}
