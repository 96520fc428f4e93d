/*
 * A LinearLayout that asks ReviewRepository for a review question about one order and shows it as
 * one of four card views, chosen by the style string on the result. getPublicReviewInfo runs the
 * request on this view's ScopeHolder, copies the caller's order context onto the returned entity
 * and passes it to showView. showView swaps in a fresh card, stores the callbacks and reports
 * success or failure. hideView and changeViewState act on the current card after a delay, and
 * onDetachedFromWindow cancels the scope.
 */
package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.hello.rover.R
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.vehicle.ui.publicreview.ReviewRepository
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity

import kotlinx.coroutines.launch

class PublicReviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as STYLE_POS_AND_NAG_ICON and is replaced in showView by the entity's style, even an
     * unrecognised one. hideView and changeViewState read it when their delayed block runs, not
     * when it is posted.
     */
    private var style: String = ""

    /**
     * Created in init and cancelled on detach. If setCoroutine sets it to null,
     * getPublicReviewInfo launches nothing and no callback ever fires.
     */
    private var coroutine: ScopeHolder? = null

    /**
     * Each card field keeps its last instance after removeAllViews, so a field can point to a card
     * that is no longer attached once the style changes.
     */
    private var publicReviewPosAndNagView: PublicReviewPosAndNagView? = null

    private var publicReviewNPSView: PublicReviewNPSView? = null

    private var publicReviewPosAndNagTextView: PublicReviewPosAndNagTextView? = null

    private var publicReviewPosAndNagPackagePoolingView: PublicReviewPosAndNagPackagePoolingView? = null

    fun getCoroutine() = coroutine

    fun setCoroutine(coroutine: ScopeHolder?) {
        this.coroutine = coroutine
    }

    fun getPublicReviewPosAndNagView() = publicReviewPosAndNagView

    fun setPublicReviewPosAndNagView(publicReviewPosAndNagView: PublicReviewPosAndNagView?) {
        this.publicReviewPosAndNagView = publicReviewPosAndNagView
    }

    fun getPublicReviewNPSView() = publicReviewNPSView

    fun setPublicReviewNPSView(publicReviewNPSView: PublicReviewNPSView?) {
        this.publicReviewNPSView = publicReviewNPSView
    }

    fun getPublicReviewPosAndNagTextView() = publicReviewPosAndNagTextView

    fun setPublicReviewPosAndNagTextView(publicReviewPosAndNagTextView: PublicReviewPosAndNagTextView?) {
        this.publicReviewPosAndNagTextView = publicReviewPosAndNagTextView
    }

    fun getPublicReviewPosAndNagPackagePoolingView() = publicReviewPosAndNagPackagePoolingView

    fun setPublicReviewPosAndNagPackagePoolingView(publicReviewPosAndNagPackagePoolingView: PublicReviewPosAndNagPackagePoolingView?) {
        this.publicReviewPosAndNagPackagePoolingView = publicReviewPosAndNagPackagePoolingView
    }


    /**
     * The inflated layout lives only until the first recognised style reaches showView, whose
     * removeAllViews drops it along with any earlier card.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_public_review, this)
        coroutine = ScopeHolder()
        style = STYLE_POS_AND_NAG_ICON
    }

    /**
     * Not invoked in this class. showView replaces it on every display, with null when the caller
     * passes none.
     */
    var afterAnswerCallback: ((Int, String) -> Unit)? = null


    /**
     * Receives the STATE_ constants. Because showView overwrites it, the delayed blocks in
     * hideView and changeViewState call whichever callback is current when they run.
     */
    var viewStateChangeCallback: ((Int) -> Unit)? = null

    /**
     * Returns at once and reports through the callbacks. Both a failed response and a successful
     * one with null data end in showSuccessCallback(false, -1, "") and STATE_GONE, using the
     * parameters rather than the stored fields.
     */
    fun getPublicReviewInfo(
            bizType: String,
            orderGuid: String,
            positionCode: Int = POSITION_CODE_JOURNEY_IN_PROGRESS,
            userType: Int = USER_TYPE_PASSENGER,
            journeyLineId: String = "",
            paxOrderIdList: List<String>? = null,
            usedHelloNavigator: Boolean? = null,
            showSuccessCallback: ((Boolean, Int, String) -> Unit)? = null,
            afterAnswerCallback: ((Int, String) -> Unit)? = null,
            viewStateChangeCallback: ((Int) -> Unit)? = null,
            source: Int? = null,
            hitchRate: Int? = null,
            packageId: String? = null,
            style: String? = null
    ) {
        coroutine?.launch {
            // The style argument is not sent with the request; it only overrides the response's
            // style afterwards.
            val paramEntity = ReviewParamEntity().apply {
                this.bizType = bizType
                this.orderGuid = orderGuid
                this.userType = userType
                this.positionCode = positionCode
                this.journeyLineId = journeyLineId
                this.paxOrderIdList = paxOrderIdList
                this.usedHelloNavigator = usedHelloNavigator
                this.source = source
                this.hitchRate = hitchRate
                this.packageId = packageId
            }
            val response = ReviewRepository.getReviewInfo(paramEntity)
            if (response.isSuccess) {
                val reviewInfo = response.data
                // The request fields are copied onto the response so the card has the order
                // context. usedHelloNavigator is sent but not copied back.
                reviewInfo?.apply {
                    this.bizType = bizType
                    this.orderGuid = orderGuid
                    this.positionCode = positionCode
                    this.userType = userType
                    this.journeyLineId = journeyLineId
                    this.paxOrderIdList = paxOrderIdList
                    this.source = source
                    this.hitchRate = hitchRate
                    this.packageId = packageId
                    // A non-null style wins over the returned one. For example, passing "nps"
                    // makes showView build the NPS card whatever style the response carried.
                    if (null != style) {
                        this.style = style
                    }
                    showView(this, showSuccessCallback, afterAnswerCallback, viewStateChangeCallback, bizType)
                } ?: kotlin.run {
                    showSuccessCallback?.invoke(false, -1, "")
                    viewStateChangeCallback?.invoke(STATE_GONE)
                }
            } else {
                showSuccessCallback?.invoke(false, -1, "")
                viewStateChangeCallback?.invoke(STATE_GONE)
            }

        }
    }

    /**
     * Each recognised style clears all children, attaches one new card, gives it this view and the
     * entity, then reports true with the entity's selectIndex and qid.
     */
    internal fun showView(reviewInfoEntity: ReviewInfoEntity,
                          showSuccessCallback: ((Boolean, Int, String) -> Unit)? = null,
                          afterAnswerCallback: ((Int, String) -> Unit)? = null,
                          viewStateChangeCallback: ((Int) -> Unit)? = null,
                          bizType: String
    ) {
        // The callbacks are stored before the style is checked, so even an unrecognised style
        // replaces them.
        style = reviewInfoEntity.style
        this.afterAnswerCallback = afterAnswerCallback
        this.viewStateChangeCallback = viewStateChangeCallback
        when (style) {
            STYLE_POS_AND_NAG_ICON -> {
                removeAllViews()
                publicReviewPosAndNagView = PublicReviewPosAndNagView(context)
                addView(publicReviewPosAndNagView)
                // Only the icon card also receives bizType.
                publicReviewPosAndNagView?.setData(this, reviewInfoEntity, bizType)
                showSuccessCallback?.invoke(true, reviewInfoEntity.selectIndex, reviewInfoEntity.qid)
                return
            }
            STYLE_POS_AND_NAG_TEXT -> {
                removeAllViews()
                publicReviewPosAndNagTextView = PublicReviewPosAndNagTextView(context)
                addView(publicReviewPosAndNagTextView)
                publicReviewPosAndNagTextView?.setData(this, reviewInfoEntity)
                showSuccessCallback?.invoke(true, reviewInfoEntity.selectIndex, reviewInfoEntity.qid)
                return
            }
            STYLE_POS_AND_NAG_TEXT_PACKAGE_POOLING -> {
                removeAllViews()
                publicReviewPosAndNagPackagePoolingView = PublicReviewPosAndNagPackagePoolingView(context)
                addView(publicReviewPosAndNagPackagePoolingView)
                publicReviewPosAndNagPackagePoolingView?.setData(this, reviewInfoEntity)
                showSuccessCallback?.invoke(true, reviewInfoEntity.selectIndex, reviewInfoEntity.qid)
                return
            }

            STYLE_NPS -> {
                removeAllViews()
                publicReviewNPSView = PublicReviewNPSView(context)
                addView(publicReviewNPSView)
                publicReviewNPSView?.setData(this, reviewInfoEntity)
                showSuccessCallback?.invoke(true, reviewInfoEntity.selectIndex, reviewInfoEntity.qid)
                return
            }
        }
        // Reached only when no style matched. In that case no removeAllViews ran, so whatever was
        // shown before stays attached while STATE_GONE is reported.
        showSuccessCallback?.invoke(false, -1, "")
        viewStateChangeCallback?.invoke(STATE_GONE)
    }

    /**
     * Only the icon and NPS cards are told to hide. For the text and package pooling styles, only
     * the callback fires, with STATE_GONE.
     */
    fun hideView() {
        // 延时2秒后隐藏评价view
        postDelayed(
                {
                    if (style == STYLE_POS_AND_NAG_ICON) {
                        publicReviewPosAndNagView?.hideView()
                    } else if (style == STYLE_NPS) {
                        publicReviewNPSView?.hideView()
                    }
                    viewStateChangeCallback?.invoke(STATE_GONE)
                },
                2000
        )
    }

    /**
     * Mirrors hideView: icon and NPS cards switch to their answered state, the other styles are
     * left as they are, and the callback receives STATE_VISIBLE_AFTER_ANSWER.
     */
    fun changeViewState() {
        // 延时2秒后改变view的状态为回答后状态
        postDelayed(
                {
                    if (style == STYLE_POS_AND_NAG_ICON) {
                        publicReviewPosAndNagView?.changeViewState()
                    } else if (style == STYLE_NPS) {
                        publicReviewNPSView?.changeViewState()
                    }
                    viewStateChangeCallback?.invoke(STATE_VISIBLE_AFTER_ANSWER)
                },
                2000
        )
    }

    /**
     *  view移除时取消协程任务
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutine?.cancel()
    }

    /**
     * The position codes are sent as positionCode. The style strings are matched against the
     * entity's style in showView. The STATE values go to viewStateChangeCallback, though this
     * class never sends STATE_VISIBLE_BEFORE_ANSWER. The SOURCE codes are values a caller may pass
     * as source, which is forwarded unchanged.
     */
    companion object {
        // 行程中
        const val POSITION_CODE_JOURNEY_IN_PROGRESS = 1

        // 行程结束
        const val POSITION_CODE_JOURNEY_IS_FINISHED = 2

        // 顺风车-乘客预约带司机的检票页（或者模拟式检票页）
        const val POSITION_CODE_JOURNEY_PRE_DRIVER_ORDER = 3

        // 顺风车-乘客等待司机到达出发地
        const val POSITION_CODE_JOURNEY_WAIT_DRIVER_ARRIVE = 4

        // 顺风车-司机到达出发地
        const val POSITION_CODE_JOURNEY_DRIVER_ARRIVED = 5

        // 乘客,顺风车拼单进行中
        const val POSITION_CODE_JOURNEY_PRE_DRIVER_PACKAGE_POOLING_ORDER = 6

        // 司机,顺风车拼单结束
        const val POSITION_CODE_JOURNEY_DRIVER_PACKAGE_POOLING_FINISH_ORDER = 7

        // 评价模板
        const val STYLE_POS_AND_NAG_ICON = "posAndNagIcon"

        // 改版后评价卡片
        const val STYLE_POS_AND_NAG_TEXT = "posAndNagText"

        // 顺风车拼单评价卡片
        const val STYLE_POS_AND_NAG_TEXT_PACKAGE_POOLING = "packOrderYesOrNo"

        // NPS评价卡片
        const val STYLE_NPS = "nps"

        // 隐藏状态
        const val STATE_GONE = 0

        // 回答前状态展示-可回答
        const val STATE_VISIBLE_BEFORE_ANSWER = 1

        // 回答后状态展示-仅展示
        const val STATE_VISIBLE_AFTER_ANSWER = 2

        // 评价人类型: 乘客
        const val USER_TYPE_PASSENGER = 1

        // 评价人类型: 司机
        const val USER_TYPE_DRIVER = 2

        // 临时行程
        const val SOURCE_CODE_TEMPORARY_TRIP = 1

        // 市内路线
        const val SOURCE_CODE_IN_CITY_ROUTE = 2

        // 跨城路线
        const val SOURCE_CODE_OUT_CITY_ROUTE = 3

        // 预约司机二单
        const val SOURCE_CODE_PRE_DRIVER_SECOND_ORDER = 4

        // 司机二单
        const val SOURCE_CODE_AFTER_DRIVER_SECOND_ORDER = 5

        // 拼单
        const val SOURCE_CODE_POOL_ORDER = 6
    }
}
