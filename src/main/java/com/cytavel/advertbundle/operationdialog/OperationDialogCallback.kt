/*
 * Reports a dialog load as either an error code and message, or a ready dialog.
 */
package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

interface OperationDialogCallback {
    fun onError(code: Int, message: String?)

    fun onDialogReady(dialog: OperationDialog)
}
