/*
 * Shows one bank benefit card, with an ad banner inside it, in a Lego page. onDataRefresh parses
 * the module data into BankBenefitData and calls show(); while that data is null getItemCount
 * returns 0, so nothing is drawn. onBindViewHolder passes the data to a WalletBankWealView, makes
 * this module its click listener so links arrive at gotoWeb, and loads the banner ad, whose result
 * shows or hides the bank benefit layout. Exposure events come from onValidExpose and from each
 * network-sourced refresh.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.userbundle.business.wallet.homev2.model.entity.BankBenefitData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletBankWealView

internal class BankBenefitModule : LegoPage(), WalletBankWealView.OnClickListener {
    private var bankBenefit: BankBenefitData? = null
    /**
     * The view last bound; cleared by every data refresh so the next bind sets the data again.
     */
    private var boundView: View? = null

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
    }

    override fun getItemCount(): Int {
        // Zero rows hide the card before the first refresh and whenever the last parse failed.
        return if (bankBenefit == null) 0 else 1
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Same rule as the asset card: binds once per data refresh and once for each different
        // holder.
        if (holder.itemView === boundView) return
        boundView = holder.itemView

        (holder.itemView as? WalletBankWealView)?.apply {
            
            //银行福利
            val bankWeal = findViewById<LinearLayout>(R.id.user_wallet_bank_weal_ll)

            //设置数据
            setData(bankBenefit)
            setClickListener(this@BankBenefitModule)


            //银行福利banner
            val bannerContainer = findViewById<HBContainerAdView>(R.id.bank_weal_banner)
            // The banner's load result decides whether the bank benefit layout shows: loaded makes
            // it visible, failed makes it gone. Because of the safe calls, a view without the
            // banner skips both the listener and loadAd.
            bannerContainer?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    // Ad callbacks can arrive after the activity starts finishing; changing views
                    // is then skipped.
                    if (isActivityDestroyed()) return

                    bankWeal.visible()
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    if (isActivityDestroyed()) return

                    bankWeal.gone()
                }

                override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {

                }
            })?.loadAd()
        }
    }

    /**
     * Sends an ExposeEvent; onDataRefresh calls it on each network-sourced refresh, whether or not
     * parsing succeeded.
     */
    fun trackMoreClick() {
        val ubtEvent = ExposeEvent("platform", "app_wallet_new", "platform_platform_bank_more", "platform_platform_bank_more", 1)
        UbtTracker.getInstance().track(ubtEvent)
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackBankExpose()
    }

    /**
     * 银行福利展示
     */
    private fun trackBankExpose() {
        val ubtEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_bank", "app_wallet_new_bank", 1)
        UbtTracker.getInstance().track(ubtEvent)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = WalletBankWealView(context!!, null, 0)
        return SimpleViewHolder(view)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        boundView = null
        // Same parse as the asset card: an exception is printed and leaves bankBenefit null, which
        // drops the item count to 0.
        bankBenefit = try {
            val json = gs.toJson(moduleData)
            gs.fromJson<BankBenefitData>(json, BankBenefitTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            trackMoreClick()
            bankBenefit?.isExpose = true
        }
        show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun gotoWeb(url: String?) {
        UrlRouter.with(context)
                .load(url)
                .open()
    }

    /**
     * Returns false when context is not an Activity, so the ad callbacks then always run.
     */
    private fun isActivityDestroyed(): Boolean {
        val activity = context as? Activity
        return activity != null && (activity.isFinishing || activity.isDestroyed)
    }
}
