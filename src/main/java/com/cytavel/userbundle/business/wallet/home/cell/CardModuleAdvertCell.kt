/*
 * A list cell that hosts one advert slot: onCreateView builds an empty FrameLayout, and onBindView
 * asks AdvertLauncher to load the wallet buy-card operational position into it. Each load ends in
 * a boolean saved under "advert_cell" through the driver's service. The value is true only when a
 * view arrived and was added, and false on a missing view or failure.
 */
package com.cytavel.userbundle.business.wallet.home.cell

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cytavel.advertbundle.AdvertLauncher
import com.cytavel.advertbundle.operationpos.OperationCallback
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.platform.butcherknife.cell.LightCell
import com.cytavel.platform.butcherknife.framework.DriverInterface
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.user.service.services.fundsinfo.FundsInfoService

class CardModuleAdvertCell(fragment: Fragment, driverInterface: DriverInterface) : LightCell(fragment, driverInterface) {
    override fun onCreateView(viewGroup: ViewGroup?): View {
        return createAdvertContainer(viewGroup)
    }

    override fun onBindView(view: View?, viewGroup: ViewGroup?) {
        // The cast requires the view built by createAdvertContainer, since a view of any other
        // type throws ClassCastException.
        loadAdvert(view as FrameLayout, viewGroup)
    }

    fun loadAdvert(view: FrameLayout, viewGroup: ViewGroup?) {
        AdvertLauncher.showOperationalPos(getContext()!!, OperationalPosTypeEnum.WALLET_BUY_CARD_VIEW, object : OperationCallback {
            override fun onLoaded(operationalPos: BaseOperationPos) {
                // A loaded position without a view counts as no advert, so nothing is added and
                // false is saved.
                val advertView = operationalPos.view ?: kotlin.run {
                    saveAdvertState(false)
                    return
                }
                view.addView(advertView)
                saveAdvertState(true)
            }

            override fun onFailure(errorCode: Int, message: String) {
                saveAdvertState(false)
            }

        })
        getDriver().getService()
    }

    /**
     * The driver's service must be a FundsInfoService, or the cast throws.
     */
    private fun saveAdvertState(state: Boolean) {
        (getDriver().getService() as FundsInfoService).putBoolean("advert_cell", state)
    }

    fun createAdvertContainer(viewGroup: ViewGroup?): FrameLayout {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The container is 15dp from each side and 5dp from the bottom, with dp converted to
        // pixels for the current display.
        layoutParams.setMargins(DensityUtils.dp2px(getContext(), 15f), 0, DensityUtils.dp2px(getContext(), 15f), DensityUtils.dp2px(getContext(), 5f))
        val layout = FrameLayout(host.context!!)
        layout.layoutParams = layoutParams
        return layout
    }
}
