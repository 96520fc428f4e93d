/*
 * Maps each AdvertDialogTypeEnum value to a concrete OperationDialog built on the given context,
 * making a new instance per call. The two mappings agree on every type except
 * FALL_RED_PACKET_DIALOG. For that type, createDialog builds a FallRedPacketOperation, while
 * createDialogWithRedPacketFactory hands off to NewRedPacketDialogFactory and gets a
 * NewRedPackageOperation. Callers choose the variant by choosing which method to call.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.ActionOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.FallRedPacketOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.AdHomePageOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.AdHomePagePush
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.OrderShareOperation

/**
 * Des 弹框工厂，用来创建类别对应的业务弹框
 *
 */
internal object OperationDialogFactory {
    fun createDialog(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {
        // The when is an expression with no else branch, so it must cover every enum constant;
        // adding a constant to AdvertDialogTypeEnum fails compilation here and in the second
        // mapping until it is mapped in both.
        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> AdHomePagePush(context)
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> AdHomePageOperation(context)
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> FallRedPacketOperation(context)
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> OrderShareOperation(context)
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> ActionOperation(context)
        }
    }

    /**
     * 与 createDialog 相同，但落地红包类型改由 NewRedPacketDialogFactory 创建
     */
    fun createDialogWithRedPacketFactory(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {
        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> AdHomePagePush(context)
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> AdHomePageOperation(context)
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> NewRedPacketDialogFactory.createNewRedPacketDialog(context)
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> OrderShareOperation(context)
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> ActionOperation(context)
        }
    }
}
