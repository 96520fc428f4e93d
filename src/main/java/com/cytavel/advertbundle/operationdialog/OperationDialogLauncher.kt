/*
 * Builds and starts an operation dialog from a configuration object. AdvertDialogBuilder collects
 * the context, dialog type and optional tag, extras, page and bike type through chained setters,
 * and build wraps it in a launcher. The launcher's show or showAlternate asks
 * OperationDialogFactory for a dialog. It copies the builder's values plus its own priority and
 * message content onto that dialog, then calls loadDialog with the caller's callback.
 */
package com.cytavel.advertbundle.operationdialog

import android.content.Context
import android.os.Bundle

import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogFactory
import com.cytavel.advertbundle.ubt.UbtPage

/**
 * Holds a reference to the builder, not a copy, and reads its fields only when show runs, so
 * changes made to the builder after build still reach later dialogs.
 */
class OperationDialogLauncher(var builder: AdvertDialogBuilder) {

    /**
     * Becomes the dialog's sourceMode. This is the launcher's own value, defaulting to 0, and
     * build does not fill it from the builder's priority.
     */
    var priority: Int = 0
    var msgContent: MsgContentModel? = null

    /**
     * Every property is set before loadDialog, so each one is already in place when loading runs.
     * Each call creates a fresh dialog.
     */
    fun show(callBack: OperationDialogCallback) {
        val dialog = OperationDialogFactory.createDialog(
            builder.context,
            builder.dialogType
        )
        dialog.pageInfo = builder.ubtPage
        dialog.extras = builder.extras
        dialog.selectedIndex = builder.bikeType
        dialog.eventTag = builder.tag
        dialog.sourceMode = priority
        dialog.msgContent = msgContent
        dialog.loadDialog(callBack)
    }


    /**
     * Follows the same steps as show; only the factory call differs, using the red packet variant
     * for the same dialogType.
     */
    fun showAlternate(callBack: OperationDialogCallback) {
        val dialog = OperationDialogFactory.createDialogWithRedPacketFactory(
            builder.context,
            builder.dialogType
        )
        dialog.pageInfo = builder.ubtPage
        dialog.extras = builder.extras
        dialog.selectedIndex = builder.bikeType
        dialog.eventTag = builder.tag
        dialog.sourceMode = priority
        dialog.msgContent = msgContent
        dialog.loadDialog(callBack)
    }

    class AdvertDialogBuilder {
        var businessType: String = ""
        /**
         * Stays -1 unless set and is passed unchanged to the dialog's selectedIndex.
         */
        var bikeType: Int = -1
        var priority: Int = 0
        var tag: String? = null
        var extras: Bundle? = null
        var ubtPage: UbtPage? = null
        var context: Context
        var dialogType: AdvertDialogTypeEnum

        constructor(
            context: Context,
            dialogType: AdvertDialogTypeEnum
        ) {
            this.context = context
            this.dialogType = dialogType
        }

        /**
         * Delegates to the two-argument constructor first, then overwrites the priority, bikeType
         * and businessType defaults.
         */
        constructor(
            context: Context,
            dialogType: AdvertDialogTypeEnum,
            priority: Int,
            bikeType: Int,
            businessType: String
        ) : this(context, dialogType) {
            this.priority = priority
            this.bikeType = bikeType
            this.businessType = businessType
        }

        /**
         * Each with method returns the same builder, so calls can be chained before build.
         */
        fun withBikeType(bikeType: Int): AdvertDialogBuilder {
            this.bikeType = bikeType
            return this
        }

        fun withTag(tag: String?): AdvertDialogBuilder {
            this.tag = tag
            return this
        }

        fun withUbtPage(ubtPage: UbtPage): AdvertDialogBuilder {
            this.ubtPage = ubtPage
            return this
        }

        fun withExtras(extras: Bundle?): AdvertDialogBuilder {
            this.extras = extras
            return this
        }

        fun withPriority(priority: Int): AdvertDialogBuilder {
            this.priority = priority
            return this
        }

        fun build(): OperationDialogLauncher {
            return OperationDialogLauncher(this)
        }
    }
}
