/*
 * Maps each OperationalPosTypeEnum entry to the concrete BaseOperationPos that loads it, building
 * a new object on every call. OperationalPos calls create and then fills the shared fields of the
 * returned object. Because of that, the constructors here receive only the context, plus a scene
 * value for the pay and wallet entries. Several entries share one class: the six LBS entries, the
 * two bike bottom banner entries, the four pay entries and the two wallet entries.
 */
package com.cytavel.advertbundle.operationpos.posfactory

import android.content.Context
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.BottomOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.BusOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.LbsOptPos
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.TopBannerOptPos
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.TransitCodeOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.PayOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.pay.PaySceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.WalletPosPresenter
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum

object PosFactory {

    fun create(context: Context,posTypeEnum: OperationalPosTypeEnum):BaseOperationPos {
        // The when is the returned expression and has no else branch, so it must cover every enum
        // entry. Adding an entry to the enum without adding a branch here fails to compile.
        return when (posTypeEnum) {
            OperationalPosTypeEnum.MAIN_TOP_BANNER_VIEW -> {
                TopBannerOptPos(context)
            }
            // One class serves all six floating LBS entries. They differ only in the title, module
            // id and index that OperationalPos sets afterwards.
            OperationalPosTypeEnum.MAIN_LBS_BIKE,
                OperationalPosTypeEnum.MAIN_LBS_EBIKE,
                OperationalPosTypeEnum.MAIN_LBS_TAXI,
                OperationalPosTypeEnum.MAIN_LBS_HITCH_DRIVER,
                OperationalPosTypeEnum.MAIN_LBS_HITCH_PASSENGER,
                OperationalPosTypeEnum.MAIN_LBS_CHANGE_BATTERY -> {
                LbsOptPos(context)
            }
            OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BIKE,
                OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_EBIKE -> {
                BottomOperationPos(context)
            }
            OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_TRANSIT_CODE -> {
                TransitCodeOperationPos(context)
            }
            OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BUS -> {
                BusOperationPos(context)
            }

            // The four pay entries share both module id and index, so the scene argument is the
            // only per-entry value that reaches the constructor.
            OperationalPosTypeEnum.PAY_BALANCE_RECHARGE_BANNER_VIEW -> {
                PayOperationPos(context, PaySceneEnum.BALANCE_RECHARGE)
            }
            OperationalPosTypeEnum.PAY_BALANCE_WITHDRAWAL_BANNER_VIEW -> {
                PayOperationPos(context, PaySceneEnum.BALANCE_WITHDRAWAL)
            }
            OperationalPosTypeEnum.PAY_RED_PACKET_WITHDRAWAL_BANNER_VIEW -> {
                PayOperationPos(context, PaySceneEnum.RED_PACKET_WITHDRAWAL)
            }
            OperationalPosTypeEnum.PAY_SWITCH_TO_BALANCE_BANNER_VIEW -> {
                PayOperationPos(context, PaySceneEnum.SWITCH_TO_BALANCE)
            }

            // The wallet entries also pass a scene, even though their module ids already differ.
            OperationalPosTypeEnum.WALLET_BUY_CARD_VIEW -> {
                WalletPosPresenter(context, WalletSceneEnum.WALLET_BUY_CARD)
            }
            OperationalPosTypeEnum.WALLET_BOTTOM_BANNER_VIEW -> {
                WalletPosPresenter(context, WalletSceneEnum.WALLET_BOTTOM_BANNER)
            }
        }
    }
}
