/*
 * Builds a home-page marketing slot from ad source beans, downloads its images and reports the
 * outcome to a callback. initData matches each bean's impid to the single or multi slot ids to
 * build one sources bean. It then loads the head image and slot images, as plain drawables or
 * Lottie compositions, on the IO dispatcher and hands the result to the callback on the main
 * thread. curId tags each load so that results from an older load are dropped, and
 * lastMarketingSourcesBean lets unchanged data skip reloading. Failures revert the view, notify
 * MarketingCallBack and report a tracking event with an error code.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingAdSourcesBean
import com.cytavel.ads.dataservice.model.HBMarketingEventBean
import com.cytavel.ads.dataservice.model.HBMarketingImageBean
import com.cytavel.ads.ext.loge
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.magiccube.utils.LottieHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Not thread-confined by itself: state is written both from the caller and from IO coroutines, and
 * only the final callback step is moved to the main thread.
 */
class HBMarketingAdManager(val context: Context?) {

    /**
     * 当前数据
     */
    private var curMarketingSourcesBean: HBMarketingAdSourcesBean? = null

    /**
     * 上一次数据
     */
    private var lastMarketingSourcesBean: HBMarketingAdSourcesBean? = null

    /**
     * 当前埋点数据
     */
    private var curEventBean: HBMarketingEventBean? = null

    /**
     * 上次埋点数据
     */
    private var lastEventBean: HBMarketingEventBean? = null

    /**
     * 协程
     */
    private val coroutine by lazy { ScopeHolder() }

    /**
     * 当前id
     */
    private var curId = 0

    /**
     * 营销位
     */
    private var hbMarketingAdView: HBMarketingAdView? = null

    /**
     * 营销位生命周期监听
     */
    private var onMarketingListener: MarketingCallBack? = null

    /**
     * 初始化数据
     */
    fun initData(
        hbAdsSourceBeans: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean,
        listener: MarketingCallBack?,
        block: (((headImage: Drawable?, isReady: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit))? = null
    ) {
        // spliceSourcesData also writes curMarketingSourcesBean itself. It yields null for an
        // empty list or on any exception, which downloadResource treats as missing data.
        curMarketingSourcesBean = spliceSourcesData(
            hbAdsSourceBeans,
            multiMiddleAdId,
            multiLeftAdId,
            multiRightAdId,
            singleAdId,
            needHeadImage
        )
        // Stores the listener and then reloads, reuses the previous bean, or reverts, depending on
        // the new data.
        downloadResource(listener, block)
    }

    /**
     * 清空数据
     */
    fun clearData() {
        // With the last bean cleared, the next downloadResource compares against null. With
        // lastEventBean cleared, the next listener call differs from it unless curEventBean is
        // null.
        lastMarketingSourcesBean = null
        lastEventBean = null
    }

    /**
     * 初始化View
     */
    fun initView(view: HBMarketingAdView?) {
        this.hbMarketingAdView = view
        // A newly attached view starts from a non-show event bean with the default color and zero
        // height.
        setEventBean(false)
    }

    /**
     * 刷新数据
     */
    fun refresh(data: HBMarketingAdSourcesBean?) {
        // The view reports its top color and height only through this callback, and the event bean
        // is rebuilt from them before the listener is told.
        hbMarketingAdView?.refresh(data) { topColor, viewHeight ->
            setEventBean(true, topColor, viewHeight)
            // Fires onMarketing only if the rebuilt event bean differs from the one last sent.
            notifyMarketingViewStyle()
        }
    }

    /**
     * 下载资源文件
     */
    private fun downloadResource(
        listener: MarketingCallBack?,
        block: (((headImage: Drawable?, isReady: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit))? = null
    ) {
        loge("downloadResource--------", "mantianxing")
        onMarketingListener = listener
        // Every load resets the event bean to non-show before knowing whether resources will
        // arrive.
        setEventBean(false)
        if (curMarketingSourcesBean == null) {
            lastMarketingSourcesBean = null
            //解决如果存在一个erroeId正在下载，然后突然数据为null了，当网络请求回来后需要马上失效掉
            curId += 1
            // Called directly on the caller's thread, without the curId check, because no
            // coroutine is involved.
            revertAndInvoke(false, null, null, block, null)
            buryExceptionEvent(ERROR_CODE_DATA, "data is null", null)
        } else {
            // isChanged decides whether the new data needs a fresh download. For example, the same
            // bean delivered twice takes the else branch and fires no callback.
            if (curMarketingSourcesBean!!.isChanged(lastMarketingSourcesBean)) {
                loge("isChanged--------", "mantianxing")
                lastMarketingSourcesBean = curMarketingSourcesBean
                // Bumps the id, stamps it on the bean and captures a local copy for the coroutine.
                // For example, with curId 3 this load becomes 4; if another change bumps curId to
                // 5 before downloads finish, invokeResourceDownload sees 4 != 5 and drops the
                // result.
                curId += 1
                curMarketingSourcesBean?.marketingId = curId
                val marketingId = curId
                coroutine.launch(Dispatchers.IO) {
                    awaitForResponse(marketingId, block)
                }
            } else {
                // Keeps the previous instance, which already carries its marketingId and any
                // loaded resources put into its segments, and neither downloads nor invokes block.
                curMarketingSourcesBean = lastMarketingSourcesBean
            }
        }
    }

    /**
     * 请求图片和lottie配置
     */
    private suspend fun awaitForResponse(
        marketingId: Int,
        block: (((headImage: Drawable?, isReady: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit))? = null
    ) {
        loge("awaitForResponse", "mantianxing")
        // Null when a newer load has replaced the bean in the meantime; that load's id also no
        // longer equals curId, so only the error event is reported.
        val data = curMarketingSourcesBean?.takeIf { it.marketingId == marketingId }
        if (data == null) {
            try {
                revertWhenException(Exception("数据为空"), marketingId, block, null)
            } catch (e: Exception) {
                // If the first revert throws, it is retried once with the thrown exception.
                revertWhenException(e, marketingId, block, null)
            }
        } else {
            try {
                if (data.isValidation()) {
                    if (data.multiType) {
                        rendMultiTemplate(data, block)
                    } else {
                        renderSingleTemplate(data, block)
                    }
                } else {
                    //处理单张场景
                    if (data.multiType && data.singleImageBean != null) {
                        // A multi bean that fails validation but has a single bean is downgraded
                        // and validated again before giving up.
                        reduceLevelTemplate(data)
                        if (data.isValidation()) {
                            renderSingleTemplate(data, block)
                            return
                        }
                    }
                    val e = Exception("数据验证不通过")
                    // Passes data so assembleExceptionEvent can attach the impid to the report.
                    revertWhenException(e, marketingId, block, data)
                }
            } catch (e: Exception) {
                // A Lottie load failure lands here as well, because loadLottieData rethrows it.
                // The report then carries no impid.
                revertWhenException(e, marketingId, block, null)
            }
        }

    }

    /**
     * 加载单张图片资源
     */
    private suspend fun renderSingleTemplate(
        data: HBMarketingAdSourcesBean,
        block: (((headImage: Drawable?, isReady: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit))? = null
    ) {
        val singleImageBean = data.singleImageBean
        // The head image is always loaded as a plain image, never as Lottie.
        val headImage = loadLottieData(false, data.headImage)
        val singleImage = loadLottieData(singleImageBean?.lottieType ?: false, singleImageBean?.path)
        // When a head image is required and missing, the whole slot fails, and the revert gets no
        // head image or color.
        if (data.needHeadImage && (headImage == null)) {
            invokeResourceDownload(
                false,
                null,
                null,
                data.marketingId,
                block,
                data
            )
            buryExceptionEvent(
                ERROR_CODE_RES_DOWNLOAD,
                "头图下载失败: " + data.headImage,
                singleImageBean?.adm?.impid
            )
            return
        }
        // A missing slot image still passes the loaded head image and top color to the revert so
        // the caller can show them.
        singleImage ?: run {
            invokeResourceDownload(
                false,
                headImage as? Drawable,
                data.topColor,
                data.marketingId,
                block,
                data
            )
            buryExceptionEvent(
                ERROR_CODE_RES_DOWNLOAD,
                "资源下载失败: " + (singleImageBean?.path ?: ""),
                singleImageBean?.adm?.impid
            )
            return
        }
        // Stores the loaded resource in the creative's segment so the view can render it without
        // loading it again.
        changePathUrl(data.singleImageBean?.adm, singleImage)
        invokeResourceDownload(
            true,
            headImage as? Drawable,
            data.topColor,
            data.marketingId,
            block,
            data
        )

    }

    /**
     * 加载多张图片场景
     */
    private suspend fun rendMultiTemplate(
        data: HBMarketingAdSourcesBean,
        block: (((headImage: Drawable?, isReady: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit))? = null
    ) {
        // The loads run one after another: each call suspends until its resource is loaded or
        // fails.
        val headImage = loadLottieData(false, data.headImage)
        val multiLeftImageBean = data.multiLeftImageBean
        val leftImage = loadLottieData(multiLeftImageBean?.lottieType ?: false, multiLeftImageBean?.path)
        val multiMainImageBean = data.multiMainImageBean
        val mainImage = loadLottieData(multiMainImageBean?.lottieType ?: false, multiMainImageBean?.path)
        val multiRightImageBean = data.multiRightImageBean
        val rightImage = loadLottieData(multiRightImageBean?.lottieType ?: false, multiRightImageBean?.path)
        //需要头图，头图又没加载出来
        if (data.needHeadImage && (headImage == null)) {
            headImageDownloadError(
                data,
                null,
                null,
                block,
                multiMainImageBean?.adm?.impid,
                data.headImage
            )
            return
        }
        // The when picks the first missing image in left, main, right order, and only that one is
        // reported.
        if (leftImage == null || mainImage == null || rightImage == null) {
            //确定那一张下载错误
            val errorImageBean = when {
                leftImage == null -> {
                    multiLeftImageBean
                }
                mainImage == null -> {
                    multiMainImageBean
                }
                else -> {
                    multiRightImageBean
                }
            }
            // Also used for slot image failures: it falls back to the single template when one
            // exists.
            headImageDownloadError(
                data,
                headImage as? Drawable,
                data.topColor,
                block,
                errorImageBean?.adm?.impid,
                errorImageBean?.path
            )
            return
        }
        changePathUrl(multiLeftImageBean?.adm, leftImage)
        changePathUrl(multiMainImageBean?.adm, mainImage)
        changePathUrl(multiRightImageBean?.adm, rightImage)
        invokeResourceDownload(
            true,
            headImage as? Drawable,
            data.topColor,
            data.marketingId,
            block,
            data
        )
    }

    /**
     * 加载资源文件
     */
    private suspend fun loadLottieData(
        isLottieFormat: Boolean,
        imagePath: String?
    ): Any? {
        // A null context or empty path yields null, which callers treat as a failed download.
        return when (context) {
            null -> null
            else -> {
                if (TextUtils.isEmpty(imagePath)) {
                    null
                } else if (isLottieFormat) {
                    // Suspends until the Lottie task reports. isResumed keeps a second success or
                    // failure notice from resuming the continuation twice.
                    suspendCancellableCoroutine<Any?> { continuation ->
                        var isResumed = false
                        // The cache key is built from the same URL, so repeated loads of one URL
                        // share a key.
                        val lottieComposition = LottieCompositionFactory.fromUrl(context, imagePath, LottieHelper.buildCacheKey(imagePath!!))
                        lottieComposition.addListener(LottieListener { result ->
                            if (isResumed) {
                                return@LottieListener
                            }
                            if (continuation.isActive) {
                                continuation.resumeWith(Result.success(result))
                                isResumed = true
                            }
                        })
                        lottieComposition.addFailureListener(LottieListener { error ->
                            if (isResumed) {
                                return@LottieListener
                            }
                            if (continuation.isActive) {
                                // Resuming with a failure makes loadLottieData throw at the
                                // suspension point.
                                continuation.resumeWith(Result.failure(error))
                                isResumed = true
                            }
                        })
                    }
                } else {
                    // Runs on the IO dispatcher inherited from the coroutine launched in
                    // downloadResource.
                    loadImage(imagePath!!)
                }
            }
        }
    }

    /**
     * 加载普通图片
     */
    private fun loadImage(imageUrl: String): Drawable? {
        // Returns null without a context; otherwise returns whatever ImageLoader.loadDrawable
        // gives for the URL.
        return context?.let { ctx ->
            ImageLoader.loadDrawable(ImageRequestConfig.fromUrl(imageUrl), ctx)
        }
    }


    /**
     * 头图下载失败
     */
    private suspend fun headImageDownloadError(
        data: HBMarketingAdSourcesBean,
        headImage: Drawable?,
        topColor: String?,
        block: (((headImage: Drawable?, isReady: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit))?,
        impId: String?,
        imageRes: String?
    ) {
        // Downgrades to single and reruns awaitForResponse with the same id. After the downgrade
        // multiType is false, so this path cannot be entered again from the rerun.
        if (data.singleImageBean != null) {
            reduceLevelTemplate(data)
            awaitForResponse(data.marketingId, block)
        } else {
            // Without a single fallback, the slot fails but keeps the head image and color passed
            // in.
            invokeResourceDownload(false, headImage, topColor, data.marketingId, block, data)
            buryExceptionEvent(ERROR_CODE_RES_DOWNLOAD, "资源下载失败: " + (imageRes ?: ""), impId)
        }
    }

    /**
     * 降至单张渲染
     */
    private fun reduceLevelTemplate(bean: HBMarketingAdSourcesBean?) {
        loge("reduceLevelTemplate", "mantianxing")
        if (bean != null) {
            // Replaces the multi head image and color with the single bean's values, even when
            // those are null.
            bean.headImage = bean.singleImageBean?.headImage
            bean.topColor = bean.singleImageBean?.topColor
            bean.multiType = false
        }
    }

    /**
     * 恢复数据
     */
    private suspend fun revertWhenException(
        e: Exception,
        marketingId: Int,
        block: (((headImage: Drawable?, isReady: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit))?,
        data: HBMarketingAdSourcesBean?
    ) {
        // Always reports not ready; the id check inside can still drop the callback while the
        // event below is reported regardless.
        invokeResourceDownload(false, null, null, marketingId, block, data)
        assembleExceptionEvent(e, data)
    }

    /**
     * 构造异常事件
     */
    private fun assembleExceptionEvent(e: Exception, data: HBMarketingAdSourcesBean?) {
        // Reports a distinct description for single and multi beans. When data is null, or the
        // call yields null, the bare exception message is reported instead.
        data?.isValidation { isSingleType, impId ->
            if (isSingleType) {
                buryExceptionEvent(ERROR_CODE_DATA, e.message + "，背景图未配置", impId)
            } else {
                buryExceptionEvent(ERROR_CODE_DATA, e.message + "，资源位图片未配置", impId)
            }
        } ?: apply {
            buryExceptionEvent(ERROR_CODE_DATA, e.message, null)
        }
    }

    /**
     * 资源下载完了
     */
    private suspend fun invokeResourceDownload(
        isReady: Boolean,
        headImage: Drawable?,
        topColor: String?,
        marketingId: Int,
        block: ((headImage: Drawable?, isRead: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        // The images load off the main thread (a blocking load refuses the main thread); block and
        // the revert touch views, so they run on the main thread.
        withContext(Dispatchers.Main) {
            // Drops results from a load that a newer initData or a null-data reset has superseded.
            if (marketingId != curId) return@withContext
            revertAndInvoke(isReady, headImage, topColor, block, data)
        }
    }

    /**
     * 恢复数据和回调
     */
    private fun revertAndInvoke(
        isReady: Boolean,
        headImage: Drawable?,
        topColor: String?,
        block: ((headImage: Drawable?, isRead: Boolean, dataBean: HBMarketingAdSourcesBean?) -> Unit)?,
        data: HBMarketingAdSourcesBean?
    ) {
        // Only a failed load reverts; a ready load leaves the view and listener untouched here.
        if (!isReady) {
            revert(headImage, topColor)
        }
        // block is called in both cases, with isReady telling the caller which.
        block?.invoke(headImage, isReady, data)
    }

    /**
     * 恢复数据
     */
    private fun revert(headImage: Drawable?, topColor: String?) {
        // Clearing the last bean means the same data is treated as new on the next initData rather
        // than reused.
        lastMarketingSourcesBean = null
        hbMarketingAdView?.revert()
        // The event bean is set before notifying so that the listener receives the non-show state
        // with this color.
        setEventBean(false, topColor)
        sendMarketingListener(false, headImage, topColor)
    }

    /**
     * 传递默认事件
     */
    private fun setEventBean(
        isShow: Boolean,
        color: String? = null,
        height: Int = 0
    ) {
        // Defaults give a non-show bean with the default color and height 0.
        curEventBean = groupEventBean(isShow, color, height)
    }

    /**
     * 构造埋点数据
     */
    private fun groupEventBean(isShow: Boolean, color: String?, height: Int): HBMarketingEventBean {
        return HBMarketingEventBean().apply {
            eventName = "homepage_marketing_event"
            withPromotion = isShow
            // A null or empty color falls back to COLOR_TOP_DEFAULT.
            topColor = if (TextUtils.isEmpty(color)) COLOR_TOP_DEFAULT else color
            viewHeight = height
        }
    }


    /**
     * 样式改变
     */
    private fun notifyMarketingViewStyle() {
        sendMarketingListener(true, null, null)
    }

    /**
     * 回调监听
     */
    private fun sendMarketingListener(isShow: Boolean, headImage: Drawable?, topColor: String?,) {
        // Suppresses the notice when curEventBean equals the last one sent, compared with !=, so
        // repeated reverts or refreshes with the same state fire once.
        if (curEventBean != lastEventBean) {
            if (isShow) {
                onMarketingListener?.onMarketing(curEventBean)
            } else {
                onMarketingListener?.revert(curEventBean, headImage, topColor)
            }
            lastEventBean = curEventBean
        }
    }

    /**
     * 拼接数据
     */
    private fun spliceSourcesData(
        adm: List<HBAdSourcesBean>?,
        multiMiddleAdId: String,
        multiLeftAdId: String,
        multiRightAdId: String,
        singleAdId: String,
        needHeadImage: Boolean,
    ): HBMarketingAdSourcesBean? {
        try {
            // Null or empty input yields null with no bean created.
            if (adm.isNullOrEmpty()) {
                return null
            }
            val sourcesBean = HBMarketingAdSourcesBean()
            adm.forEach {
                // Beans whose impid matches no id are ignored. A later bean with the same impid
                // overwrites an earlier one, and if two ids are equal the first branch listed
                // wins.
                when (it.impid) {
                    singleAdId -> {
                        sourcesBean.singleImageBean = getImageBean(it, true)
                    }
                    multiMiddleAdId -> {
                        sourcesBean.multiMainImageBean = getImageBean(it, true)
                        // Only the middle id switches to multi mode; left or right beans alone
                        // keep single mode.
                        sourcesBean.multiType = true
                    }
                    multiLeftAdId -> {
                        sourcesBean.multiLeftImageBean = getImageBean(it, false)
                    }
                    multiRightAdId -> {
                        sourcesBean.multiRightImageBean = getImageBean(it, false)
                    }
                }
            }
            curMarketingSourcesBean = sourcesBean
            // Head image and top color come from the main bean in multi mode and from the single
            // bean otherwise.
            if (curMarketingSourcesBean!!.multiType) {
                curMarketingSourcesBean!!.headImage = curMarketingSourcesBean?.multiMainImageBean?.headImage
                curMarketingSourcesBean!!.topColor = curMarketingSourcesBean?.multiMainImageBean?.topColor
            } else {
                curMarketingSourcesBean!!.headImage = curMarketingSourcesBean?.singleImageBean?.headImage
                curMarketingSourcesBean!!.topColor = curMarketingSourcesBean?.singleImageBean?.topColor
            }
            curMarketingSourcesBean!!.needHeadImage = needHeadImage
            return curMarketingSourcesBean!!
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 生成ImageBean
     */
    private fun getImageBean(bean: HBAdSourcesBean?, isMainResource: Boolean): HBMarketingImageBean? {
        if (bean == null || bean.creative.isNullOrEmpty()) {
            return null
        }
        // Only the first creative of each bean is used.
        val element = bean.creative!![0]
        val imageBean = HBMarketingImageBean()
        // The template id picks both the segment key for the path and the Lottie flag.
        if ("temp_gif_json" == element.templateId) {
            imageBean.path = element.segment?.get("img_file")?.toString()
            imageBean.lottieType = true
        } else {
            imageBean.path = element.segment?.get("img")?.toString()
            imageBean.lottieType = false
        }
        imageBean.adm = bean
        imageBean.headImage = element.ext?.headBackgroundImage
        imageBean.topColor = element.ext?.topSlideColor
        // Only main resources copy their size into bean.ext, and only when both values are
        // positive. For example, w 750.0 and h 300.0 give width 750 and height 300. The values
        // must be Double, otherwise the cast throws.
        if (isMainResource) {
            val sizeMap = element.segment?.get("ext")
            if (sizeMap != null) {
                sizeMap as Map<String, Double>
                val sWidth = (sizeMap["w"] as Double).toInt()
                val sHeight = (sizeMap["h"] as Double).toInt()
                if (sWidth > 0 && sHeight > 0) {
                    bean.ext?.width = sWidth
                    bean.ext?.height = sHeight
                }
            }
        }
        return imageBean
    }

    /**
     * 特殊资源渲染
     */
    private fun changePathUrl(bean: HBAdSourcesBean?, res: Any?) {
        // Nothing is stored when the bean, its creatives or the resource are missing.
        if (bean != null && bean.creative.isNullOrEmpty().not() && res != null) {
            val creative = bean.creative!![0]
            // The resource is stored only when its type matches the template: a Drawable for plain
            // templates, a LottieComposition for the Lottie template.
            if ("temp_gif_json" != creative.templateId) {
                if (res is Drawable) {
                    creative.segment?.put("specialDrawable", res)
                }
            } else {
                if (res is LottieComposition) {
                    creative.segment?.put("specialLottie", res)
                }
            }
        }
    }

    /**
     * 销毁
     */
    fun onDestroy() {
        // Cancelling stops pending loads. With the listener cleared, later reverts still run block
        // but no longer notify a listener.
        coroutine.cancel()
        onMarketingListener = null
    }

    /**
     * 营销位上报
     */
    private fun buryExceptionEvent(code: Int, desc: String?, moduleId: String?) {
        val pageCode = "app_home_new"
        val elCode = "market_sale_abnormal"
        // module_id always carries the adMaster_ prefix, even when the impid is null.
        val map = hashMapOf("desc" to (desc ?: ""), "code" to code.toString(), "module_id" to "adMaster_${moduleId ?: ""}")
        AdsUtil.adsConfig.getAdUbtReportImpl()?.addAdViewModelExposeEvent(
            pageCode, elCode, map
        )
    }

    /**
     * onMarketing is called when the slot is shown after a refresh; revert is called when a load
     * fails, and carries the fallback head image and color.
     */
    interface MarketingCallBack {
        /**
         * 营销位启用
         */
        fun onMarketing(bean: HBMarketingEventBean?)

        /**
         * 营销位关闭
         */
        fun revert(bean: HBMarketingEventBean?, headImage: Drawable?, topColor: String?)
    }

    companion object {
        /**
         * Data errors (missing, invalid or unparsable data) use ERROR_CODE_DATA; failed image or
         * Lottie loads use ERROR_CODE_RES_DOWNLOAD.
         */
        const val ERROR_CODE_DATA = 1
        const val ERROR_CODE_RES_DOWNLOAD = 2
        /**
         * Used as the event bean's top color whenever no color is given.
         */
        const val COLOR_TOP_DEFAULT = "#008BFF"
    }
}
