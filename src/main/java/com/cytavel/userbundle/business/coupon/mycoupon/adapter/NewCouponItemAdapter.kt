/*
 * Binds coupon list rows of two kinds. A row whose itemType is 2 shows a native banner view. Every
 * other row goes through the DSL path, including a null item. For DSL rows, bindCoupon flattens
 * the bean into a string-keyed map with buildParams, and loadDslView passes that map and the
 * bean's styleUrl to a MagicBoxLayout to render the card. Clicks in the card return through a
 * native-call listener, which handles only the copy-code action by copying the code and showing a
 * toast.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.util.DeviceUtils2
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.view.NewCouponBannerView

/**
 * hostContext is used by the copy-code callback for the clipboard and toast strings, and
 * couponList is handed to the base adapter as its data.
 */
class NewCouponItemAdapter(
    val hostContext: Context,
    private val couponList: MutableList<NewCouponBean> = mutableListOf()
) :
    BaseMultiItemQuickAdapter<NewCouponBean, BaseViewHolder>(couponList) {

    init {
        // item type 1: coupon card, item type 2: banner
        addItemType(1, R.layout.user_item_new_coupon_item)
        addItemType(2, R.layout.user_new_banner_view2)
    }

    override fun convert(holder: BaseViewHolder, item: NewCouponBean?) {
        bindCoupon(holder, item)
    }

    protected fun bindCoupon(holder: BaseViewHolder?, bean: NewCouponBean?) {
        // A null bean has a null itemType and lands in else, where both let calls skip it, so
        // nothing is bound.
        when (bean?.itemType) {
            2 -> {
                bindBanner(holder, bean)
            }

            else -> {
                val dataMap = bean?.let { buildParams(bean = it) }
                dataMap?.let {
                    loadDslView(holder?.itemView, it)
                }
            }
        }
    }

    private fun bindBanner(holder: BaseViewHolder?, bean: NewCouponBean) {
        // Banner rows pass only bannerId and couponTabItem, and the other bean fields are unused
        // here.
        val bannerView = holder?.getView<NewCouponBannerView>(R.id.newCouponBannerView2)
        bannerView?.setupData(bean.bannerId, bean.couponTabItem)
    }

    private fun loadDslView(view: View?, dataMap: Any) {
        if (view == null) return

        // The cast succeeds for maps from buildParams; any other value leaves map null, so
        // loadByUrl gets a null styleUrl and null data.
        @Suppress("UNCHECKED_CAST")
        val map = dataMap as? Map<String, Any?>
        val dslContainer = view.findViewById<MagicBoxLayout>(R.id.newCouponItemDslContainer)
        val styleUrl = map?.get("styleUrl") as? String
        val clickConfig = ClickConfig.Builder()
            .withDataListener(object : NativeCallListener.NativeCallListenerAdapter() {
                override fun onCallNative(params: Map<String, Any?>) {
                    val action = params["action"] as? String
                    // Any other action from the card is ignored.
                    if (action == "/new_coupon/copy_code") {
                        val couponCode = params["couponCode"] as? String
                        // A missing or blank code reports failure without touching the clipboard;
                        // otherwise the toast follows copyToClipboard's boolean result.
                        if (!couponCode.isNullOrBlank()){
                            if (DeviceUtils2.copyToClipboard(
                                    hostContext,
                                    couponCode
                                )
                            ) {
                                HMUIToast.toast(hostContext,hostContext.resources.getString(R.string.item_gift_coupon_copy_success))
                            } else {
                                HMUIToast.toast(hostContext,hostContext.resources.getString(R.string.item_gift_coupon_copy_fail))
                            }
                        } else {
                            HMUIToast.toast(hostContext,hostContext.resources.getString(R.string.item_gift_coupon_copy_fail))
                        }
                    }
                }
            })
            .build()
        dslContainer.loadByUrl(
            styleUrl,
            map,
            clickConfig,
            NoOpLoadListener(),
            null
        )
    }

    private fun buildParams(bean: NewCouponBean): HashMap<String, Any?> {
        val map = HashMap<String, Any?>().apply {
            put("guid", bean.guid)
            put("batchCode", bean.batchCode)
            put("propertyType", bean.propertyType)
            put("businessName", bean.businessName)
            put("name", bean.name)
            put("couponType", bean.couponType)
            put("promoValue", bean.promoValue)
            put("unitName", bean.unitName)
            put("useLimitInfo", bean.useLimitInfo)
            put("effectiveTimeInfo", bean.effectiveTimeInfo)
            put("expireTimeStamp", bean.expireTimeStamp)
            put("desc", bean.desc)
            put("targetUrl", bean.targetUrl)
            put("logo", bean.logo)
            put("couponCode", bean.couponCode)
            put("couponStatus", bean.couponStatus)
            put("styleUrl", bean.styleUrl)
            put("businessTabName", bean.businessTabName)
            put("businessKeyName", bean.businessKeyName)
            put("order", bean.order)
            put("hasTargetUrl", bean.hasTargetUrl)
            // Nested info is converted to a map, and a null giftTargetUrlInfo stays null.
            put("giftTargetUrlInfo", bean.giftTargetUrlInfo?.toMap())
            val cornerInfo = bean.couponCornerInfo
            // couponCornerInfo is always a map with these three keys; when the bean has no corner
            // info, each value is null.
            put("couponCornerInfo", linkedMapOf<String, Any?>().apply {
                put("cornerName", cornerInfo?.cornerName)
                put("vipName", cornerInfo?.vipName)
                put("vipType", cornerInfo?.vipType)
            })
        }
        return map
    }

    /**
     * Load success and failure are both discarded, so a failed style load is not reported here.
     */
    private class NoOpLoadListener : LoadCallback {
        override fun onLoadFailed(code: Int, msg: String?) {}
        override fun onLoadSuccess() {}
    }
}
