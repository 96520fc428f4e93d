/*
 * Renders an activity ad creative by loading a DSL layout from a style URL into a MagicBoxLayout
 * hosted inside a full-size FrameLayout. bindingData converts the bean's segment into a DSLBean
 * and checks it; an invalid bean removes the item and reports a load failure. For a valid bean it
 * builds a ClickConfig whose listeners turn DSL events into click exports, inner-click and result
 * callbacks, item removal or close-all. The load callback attaches the layout on success or
 * reports failure. One magicLayout is reused across bindings, and hasAlreadyShowSuccess is reset
 * on each binding.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.DSLCallNativeClickAdapter
import com.cytavel.ads.adapters.DefaultAdsInfoAdapter
import com.cytavel.ads.adapters.DefaultAdsResponseAdapter
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.dataservice.model.Model
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.TryCatch
import com.cytavel.ads.reporter.ExtendParams
import com.cytavel.ads.reporter.HBReporterManager
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.click.CubeClickListener
import com.cytavel.magiccube.v2.click.CubeReportListener
import com.cytavel.magiccube.v2.click.DataListener
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.click.net.ResponseData
import com.cytavel.magiccube.v2.click.report.ReportData
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import java.io.Serializable

/**
 * @description 大活动素材采用 DSL 渲染
 */
internal class HBDSLActivityTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    /**
     * The template id from this type becomes the ClickConfig sub-scene and the template_id entry
     * of every failure report.
     */
    override var templateType = TemplateType("temp_activity")

    /**
     * Intentionally empty: clicks reach this template only through the ClickConfig listeners built
     * in bindingData.
     */
    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {}

    /**
     * The template is its own view; its only child is contentFl.
     */
    override val view: View get() = this

    /**
     * Target shape for the segment's JSON round-trip. Only _styleId, styleUrl and data are read in
     * this class.
     */
    private data class DSLBean(
        var _styleId: String? = null,
        var data: Map<String, Any?>? = null,
        var defaultImg: String? = null,
        var defaultUrl: String? = null,
        var ext: Model? = null,
        var styleUrl: String? = null
    ) : Serializable

    /**
     * Container that the loaded magicLayout is attached to, so the layout can be swapped without
     * touching the template's own children.
     */
    var contentFl: FrameLayout = FrameLayout(context)

    /**
     * Created on the first valid binding and reused by later ones; release() releases it but
     * leaves the reference set.
     */
    var magicLayout: MagicBoxLayout? = null

    /**
     * Set by the first onLoadSuccess of the current binding; once true, later onLoadFailed calls
     * are ignored, so a shown creative is not removed or reported as failed.
     */
    var hasAlreadyShowSuccess = false

    init {
        contentFl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(contentFl)
    }


    /**
     * The base class is released first, then the DSL layout.
     */
    override fun release() {
        super.release()
        magicLayout?.release()
    }

    override fun bindingData(templateBean: TemplateBean?) {
        // Reset so that this binding's load failures are reported until its own first success.
        hasAlreadyShowSuccess = false
        // Cleared only before a layout exists; a reused layout stays on screen while the new style
        // loads.
        if (magicLayout == null) {
            contentFl.removeAllViews()
        }
        // Snapshot taken at bind time and used by onDataUpdated, while the other listeners read
        // creativeBean when the event fires.
        val creativeBeanTemp = creativeBean
        // The segment goes through a JSON round-trip into DSLBean; a null bean or segment leaves
        // dslBean null and takes the failure branch.
        val dslBean = JsonUtils.fromJson(JsonUtils.toJson(templateBean?.segment), DSLBean::class.java)
        // Both a non-null _styleId and a non-blank styleUrl are required; a styleUrl of "  "
        // fails.
        if (dslBean?._styleId == null || dslBean.styleUrl.isNullOrBlank()) {
            // Posted, so removal and the failure report run after bindingData has returned.
            post {
                removeCurrentItem(templateBean)
                val map = hashMapOf<String, String>()
                map["template_id"] = templateType.templateId
                map["style_url"] = dslBean?.styleUrl ?: ""
                onTemplateLoadFailed("invalid dsl style url!", extra = map)
            }
        } else {
            if (magicLayout == null) {
                magicLayout = MagicBoxLayout(context)
                magicLayout!!.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            // Scene "ads" plus the template id as sub-scene; each builder call attaches one
            // listener group.
            val clickConfig = ClickConfig.Builder()
                .withScene("ads")
                .withSubScene(templateType.templateId)
                .withLongClickListener(object : CubeReportListener.CubeReportListenerAdapter() {
                    // Exports a click carrying the report's busInfo. It returns true even when
                    // there is no creativeBean and nothing is exported.
                    override fun onCubeReport(reportData: ReportData): Boolean {
                        val creativeBean = creativeBean ?: return true
                        val extendParams = ExtendParams().apply {
                            busInfo = reportData.busInfo
                        }
                        BaseAdView.exportClickWithBusInfo(context, creativeBean, extendParams)
                        return true
                    }
                })
                .withDataListener(object : NativeCallListener.NativeCallListenerAdapter() {
                    // Dispatches on params["method"]; closeAds is compared as text, so it must
                    // print as "1" for the item to be removed.
                    override fun onCallNative(params: Map<String, Any?>) {
                        super.onCallNative(params)
                        val creativeBean = creativeBean
                        val method = params["method"]
                        val closeAds = params["closeAds"]?.toString()
                        when {
                            method == "_adsInnerReportClickEvent" && creativeBean != null -> {
                                val extendParams = ExtendParams()
                                // A HashMap is cast unchecked as it is. Any other Map keeps only
                                // String values with String keys: {"a":"x","b":2} becomes
                                // {"a":"x"}. A non-map value leaves busInfo unset.
                                val busInfo = params["params"]?.let { param ->
                                    when (param) {
                                        is HashMap<*, *> -> param as HashMap<String, String>
                                        is Map<*, *> -> {
                                            HashMap(param.filterValues { it is String }.filterKeys { it is String }
                                                as Map<String, String>)
                                        }
                                        else -> null
                                    }
                                }
                                if (busInfo != null) {
                                    extendParams.busInfo = busInfo
                                }
                                BaseAdView.exportClickWithBusInfo(context, creativeBean, extendParams)
                                if (closeAds == "1") {
                                    removeCurrentItem(templateBean)
                                }
                            }
                            // A non-map "params" value is replaced by an empty map before the
                            // adapter is built.
                            method == "_adsInnerDSLCallNativeEvent" && creativeBean != null -> {
                                DSLCallNativeClickAdapter(params["params"] as? Map<String, Any> ?: hashMapOf<String, Any>(), creativeBean).also {
                                    onTemplateInnerClick(it)
                                }
                                if (closeAds == "1") {
                                    removeCurrentItem(templateBean)
                                }
                            }
                            else -> {
                                // Reached for unknown methods and also for the two known methods
                                // when creativeBean is null; params are forwarded unchanged.
                                @Suppress("UNCHECKED_CAST")
                                onDSLCallNative(params as Map<String, Any>)
                            }
                        }
                    }
                })
                .withClickListener(object : CubeClickListener.CubeClickListenerAdapter() {
                    // A blank URL is ignored, and a DSL close URL removes the item. Any other URL
                    // is opened after ad-source parameters are substituted, while the inner-click
                    // adapter receives the unmodified URL at index 0.
                    override fun onCubeClick(url: String): Boolean {
                        if (url.isBlank()) {
                            return true
                        }
                        if (AdsUtil.isDSLCloseUrl(url)) {
                            removeCurrentItem(templateBean)
                            return true
                        }
                        var replaceUrl = HBReporterManager.replaceAdSourceParamV3(context, url, null, creativeBean)
                        HBMobileAds.openUrl(context, replaceUrl)
                        DefaultAdsInfoAdapter(0, url, creativeBean).also {
                            onTemplateInnerClick(it)
                        }
                        return true
                    }
                })
                .withItemClickListener(object : DataListener.DataListenerAdapter() {
                    // The new data is written back into segment["data"], so rebinding the same
                    // bean renders it, and the bind-time creative snapshot is reported with it.
                    override fun onDataUpdated(data: HashMap<String, Any>) {
                        if (templateBean != null) {
                            templateBean.segment?.put("data", data)
                            onTemplateDataUpdated(templateBean, creativeBeanTemp)
                        }
                    }

                    override fun onResponse(ret: ResponseData) {
                        super.onResponse(ret)
                        val requestParams = ret.request.params
                        // Only a parameter that parses to 1 closes all dialogs: "1" gives true, a
                        // missing or non-numeric value gives -1, and a thrown error gives 0.
                        val closeAllOnSuccess = try { // 领券成功关闭全部弹窗
                            requestParams?.get("collarSuccessActionCloseDialog")?.toString()?.toIntOrNull() ?: -1
                        } catch (t: Throwable) {
                            0
                        } == 1
                        if (ret.isSuccess) {
                            if (closeAllOnSuccess) {
                                // Posted and wrapped in TryCatch, so an error in close-all does
                                // not propagate out of the response callback.
                                post {
                                    TryCatch {
                                        onTemplateDoCloseAll()
                                    }
                                }
                            } else {
                                // 仅关闭自己
                                val couponConfig = creativeBean?.ext?.collarCouponConfig
                                // Without close-all, the item removes itself only when the
                                // creative's coupon config sets collarSuccessAction to 1; a
                                // missing ext or config keeps it.
                                val isClose = if (creativeBean != null && creativeBean?.ext != null && couponConfig != null) {
                                    couponConfig.collarSuccessAction == 1
                                } else {
                                    false
                                }
                                if (isClose) {
                                    removeCurrentItem(templateBean)
                                }
                            }
                        } else {
                            // A failed response with code -10001 never removes the item; any other
                            // failure code defers to collarFailedAction == 1.
                            if (ret.response.code != -10001) {
                                val couponConfig = creativeBean?.ext?.collarCouponConfig
                                val isClose = if (creativeBean != null && creativeBean?.ext != null && couponConfig != null) {
                                    couponConfig.collarFailedAction == 1
                                } else {
                                    false
                                }
                                if (isClose) {
                                    removeCurrentItem(templateBean)
                                }
                            }
                        }
                        // The interactive result is reported for every response, after any removal
                        // or posted close-all.
                        DefaultAdsResponseAdapter(ret).also {
                            onTemplateInteractiveResult(it)
                        }
                    }
                })
                .build()

            // Loads the style asynchronously with the parsed data and the listeners above; the
            // outcome arrives through the callback.
            magicLayout!!.loadByUrl(dslBean.styleUrl, dslBean.data, clickConfig, object : LoadCallback {
                override fun onLoadSuccess() {
                    // Set before the null check, so failures after any success callback are
                    // suppressed even if the layout was cleared.
                    hasAlreadyShowSuccess = true
                    val magicBoxLayout = magicLayout ?: return
                    // onTemplateLoadSuccess is called only on the call that attaches the layout; a
                    // layout that is already a child is left as is.
                    if (contentFl.indexOfChild(magicBoxLayout) < 0) {
                        // magicLayout 不在 contentFl 中时，先从原父布局移除再重新添加
                        if (magicLayout?.parent != null) {
                            // An Android view can have only one parent, so the layout is detached
                            // from any other parent before addView.
                            if (this@HBDSLActivityTemplate.magicLayout?.parent != contentFl) {
                                (magicLayout?.parent as? ViewGroup)?.removeView(magicLayout)
                            }
                        }
                        contentFl.addView(magicBoxLayout)
                        onTemplateLoadSuccess()
                    }
                }

                // With code 404 and desc "timeout" the reported message is "404: timeout"; the
                // removal and report are posted, as in the invalid-bean path.
                override fun onLoadFailed(code: Int, desc: String?) {
                    if (!hasAlreadyShowSuccess) {
                        post {
                            removeCurrentItem(templateBean)
                            val map = hashMapOf<String, String>()
                            map["template_id"] = templateType.templateId
                            map["style_url"] = dslBean.styleUrl ?: ""
                            onTemplateLoadFailed("$code: $desc", 12, map)
                        }
                    }
                }
            }, null)
        }
    }
}
