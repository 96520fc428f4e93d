package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context

/**
 * Base of the operation dialogs' builders: keeps the context and the listener told when the
 * dialog is shown or dismissed; [create] builds the dialog.
 */
abstract class AdBuilder(val context: Context) {

    var adDialogChangedListener: DialogChangedListener? = null

    fun setDialogChangedListener(listener: DialogChangedListener?): AdBuilder {
        this.adDialogChangedListener = listener
        return this
    }

    abstract fun create(): BaseOperationDialog
}
