/*
 * Binds the wallet's row of top-entry grid items into a RecyclerView, and gives each cell a width,
 * an image, an optional corner mark, exposure reporting and a click action. convert hands each
 * item to bindGrid. bindGrid sizes and spaces the cell, then loads an icon by size preference and
 * shows a corner mark as a static badge or as a Lottie animation in place of the icon.
 * topEnterData must be set before any bind. It supplies the exposure flag and the pool of pending
 * corner marks that attachCornerMarks draws from after a type-1 mark is clicked.
 */
package com.cytavel.userbundle.business.wallet.homev2.adapter

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.wallet.homev2.model.entity.CornerMarkDTo
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData
import com.cytavel.userbundle.business.wallet.homev2.util.hasCornerMark
import com.cytavel.userbundle.business.wallet.homev2.util.saveCornerMark
import com.cytavel.userbundle.business.wallet.homev2.view.WalletTopEnterView
import com.cytavel.userbundle.widget.SafeRatioImageView
import com.cytavel.userbundle.widget.SafeRatioLottieView
import kotlinx.android.synthetic.main.user_wallet_dsl_topenter_item.view.*

class WalletTopEnterAdapter : BaseQuickAdapter<GridData, BaseViewHolder>(R.layout.user_wallet_dsl_topenter_item) {
    /**
     * 平铺显示时可用宽度的等分数，用于计算条目宽度
     */
    var widthDivisor = 5f

    // Receives the item's deep link on click. When null, a click still does corner-mark
    // bookkeeping and click reporting.
    var clickListener: WalletTopEnterView.OnClickListener? = null
        set(value) {
            field = value
        }
    // Read with !! in bindGrid and attachCornerMarks, so binding a row while this is null throws a
    // NullPointerException.
    var topEnterData: TopEnterData? = null
    var gridIndex: Int = 0
    var gridSpan: Int = 0

    fun release() {
    }

    override fun convert(holder: BaseViewHolder?, item: GridData?) {
        bindGrid(holder, item)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    // Counts only the data list, so itemCount in bindGrid equals the number of grid items, which
    // decides the more-than-five scrolling layout.
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    protected fun bindGrid(holder: BaseViewHolder?, data: GridData?) {
        if (data == null) return
        holder?.apply {
            // Stores the bind-time position on the item so the click handler and attachCornerMarks
            // can update or refresh the right row later.
            data.position = holder.adapterPosition
            val position = holder.adapterPosition
            // Runs on every bind, including rebinds caused by notifyItemChanged and recycling, so
            // one item can be reported more than once.
            if (topEnterData?.isExpose!!) {
                //上报曝光
                reportExpose(adapterPosition, data.gridName, data.localCornerMarkDTo)
            }
            val rootLayout = getView<RelativeLayout>(R.id.rootRl)
            val layoutParams = rootLayout.layoutParams
            // For a 1080px screen where 24dp is 72px, a full cell is (1080-72)/5 = 201px and a
            // narrow cell is 1008*0.18 = 181px, so six or more items overflow and scroll.
            layoutParams.width =
                if (itemCount > 5) getNarrowItemWidth() else (getFullItemWidth())
            val params = layoutParams as RecyclerView.LayoutParams
            // Recycled views keep old params, so margins are reset for every cell. In scrolling
            // mode, only the first cell gets a left inset.
            if (adapterPosition == 0 && itemCount > 5) {
                params.setMargins(mContext.resources.getDimensionPixelSize(R.dimen.padding_2), 0, 0, 0)
            } else {
                params.setMargins(0, 0, 0, 0)
            }
            // In scrolling mode, the last cell gets a right inset instead. This call replaces all
            // four margins set above.
            if (adapterPosition == itemCount - 1 && itemCount > 5) {
                params.setMargins(
                    0, 0, mContext.resources.getDimensionPixelSize(R.dimen.padding_19), 0
                )
            }
            // Assigning the params back makes the view pick up the new width and margins.
            rootLayout.layoutParams = layoutParams
            itemView.apply {
                val textView = findViewById<TextView>(R.id.topTv)
                textView.text = data.gridName
                setOnClickListener {
                    clickListener?.gotoWeb(data.deepLink)
                    // Only type-1 marks are cleared on click. The mark's guid is saved as seen,
                    // the badge is hidden, and attachCornerMarks may move the next unseen mark
                    // onto a grid.
                    if (data.localCornerMarkDTo?.resourceType == 1) {
                        saveCornerMark(context, data.localCornerMarkDTo?.guid)
                        data.localCornerMarkDTo = null
                        // 角标已点击，清除后写回列表数据
                        getData().set(data.position, data)
                        val badgeImageView = holder.getView<ImageView>(R.id.badgeIv)
                        badgeImageView.visibility = View.GONE
                        attachCornerMarks(this.context)
                    }
                    // For a type-1 click, the mark was cleared just above, so this event carries
                    // no corner name or type.
                    reportClick(adapterPosition, data.gridName, data.localCornerMarkDTo)
                }
                // 显示的优先级是中图，小图，大图
                val imageUrl = getImageUrl(data)
                // The icon, Lottie and badge views are reset to their default state, because a
                // recycled view may still show a previous item's corner mark.
                topIv.visibility = View.VISIBLE
                topLottieView.visibility = View.GONE
                val badgeImageView = holder.getView<ImageView>(R.id.badgeIv)
                badgeImageView.visibility = View.GONE

                topIv.also { ImageLoader.loadIntoView(imageUrl, it) }

                // Types 1 and 2 show the mark as a badge image. Type 3 plays the mark URL as an
                // animation in place of the icon, and type 4 shows nothing extra.
                data.localCornerMarkDTo?.apply {
                    if (resourceType == 1) {
                        badgeImageView.visibility = View.VISIBLE
                        badgeImageView.also { ImageLoader.loadUrlInto(cornerMarkUrl, badgeImageView) }
                    }
                    if (resourceType == 2) {
                        badgeImageView.visibility = View.VISIBLE
                        badgeImageView.also { ImageLoader.loadUrlInto(cornerMarkUrl, badgeImageView) }
                    }
                    if (resourceType == 3) {
                        val lottieView = findViewById<SafeRatioLottieView>(R.id.topLottieView)
                        val topIv = findViewById<SafeRatioImageView>(R.id.topIv)
                        updateCornerMark(this, lottieView, topIv)
                    }
                    if (resourceType == 4) {

                    }
                } ?: kotlin.run {
                    badgeImageView.visibility = View.GONE
                }
            }
        }

    }

    // The order is one-based. A null name is sent as an empty string, and a missing corner type is
    // sent as -1.
    fun reportExpose(position: Int, type: String?, data: CornerMarkDTo?) {
        val exposeEvent = ExposeEvent(
            "platform",
            "app_wallet_new", "platform_icon",
            "platform_icon", 1
        )
        exposeEvent.putBusinessInfo("business_order", position + 1)
        exposeEvent.putBusinessInfo("business_type", type ?: "")
        data?.apply {
            exposeEvent.putBusinessInfo("cornerName", guid ?: "")
            exposeEvent.putBusinessInfo("cornerType", resourceType ?: -1)
        }
        UbtTracker.getInstance().track(exposeEvent)
    }

    fun reportClick(position: Int, type: String?, data: CornerMarkDTo?) {
        val buttonEvent = ClickButtonEvent(
            "platform",
            "app_wallet_new", "platform_icon"
        )
        buttonEvent.putBusinessInfo("business_order", position + 1)
        // Unlike exposure, a null name is passed through unchanged here.
        buttonEvent.putBusinessInfo("business_type", type)
        data?.apply {
            buttonEvent.putBusinessInfo("cornerName", guid ?: "")
            buttonEvent.putBusinessInfo("cornerType", resourceType ?: -1)
        }
        UbtTracker.getInstance().track(buttonEvent)
    }


    fun getFullItemWidth(): Int {
        // Needs the adapter's context to be an Activity. Width is the screen width minus 24dp,
        // split into widthDivisor equal parts.
        return ((DensityUtils.getScreenWidth(mContext as Activity) - DensityUtils.dip2px(mContext, 24f)) / widthDivisor).toInt()
    }

    // 超过5个可横向滑动时，每个条目占可用宽度的18%
    fun getNarrowItemWidth(): Int {
        return ((DensityUtils.getScreenWidth(mContext as Activity) - DensityUtils.dip2px(mContext, 24f)) * 0.18f).toInt()
    }

    // Uses the first non-empty of mid, little and big. If all three are empty, bigImg is returned
    // as-is.
    fun getImageUrl(grid: GridData): String? {
        return when {
            !TextUtils.isEmpty(grid.midImg) -> grid.midImg

            !TextUtils.isEmpty(grid.littleImg) -> grid.littleImg

            else -> grid.bigImg
        }
    }

    fun updateCornerMark(
        item: CornerMarkDTo,
        lottieView: SafeRatioLottieView,
        topIv: SafeRatioImageView
    ) {
        val cornerMarkUrl = item.cornerMarkUrl
        if (!TextUtils.isEmpty(cornerMarkUrl)) {
            // A missing type counts as 0, so only an explicit 3 with a non-empty URL switches to
            // the animation.
            val resourceType = item.resourceType ?: 0
            if (resourceType == 3) {
                topIv.visibility = View.GONE
                lottieView.visibility = View.VISIBLE
                // Stops any animation left from the view's previous binding before a new
                // composition loads.
                lottieView.cancelAnimation()
                loadLottieUrl(lottieView, cornerMarkUrl)
            } else {
                // 非动态图类型时显示静态图
                topIv.visibility = View.VISIBLE
                lottieView.visibility = View.GONE
            }
        } else {
            //角标地址为空时显示静态图
            topIv.visibility = View.VISIBLE
            lottieView.visibility = View.GONE
        }
    }

    // A null URL returns null without a request. The composition is cached under a key built from
    // the URL, plays in an infinite loop once loaded, and load failures are printed.
    fun loadLottieUrl(view: LottieAnimationView, url: String?): LottieTask<LottieComposition>? {
        return try {
            url?.run {
                val task = LottieCompositionFactory.fromUrl(view.context, this, LottieHelper.buildCacheKey(this))
                task.addListener(LottieListener<LottieComposition> {
                    view.setComposition(it)
                    view.repeatCount = ValueAnimator.INFINITE
                    view.playAnimation()
                })
                view.setFailureListener { it.printStackTrace() }
                task.addFailureListener(LottieListener<Throwable> {
                    it.printStackTrace()
                })
                task
            }
        } catch (e: Exception) {
            // Only exceptions thrown while starting the request are caught here; asynchronous
            // failures go to the listeners above.
            Logger2.e(e.message)
            null
        }
    }

    /**
     * 遍历新的角标信息，判断是否存储，没有则找到元素去更新
     */
    fun attachCornerMarks(context: Context) {
        // Matches unseen marks to grid items by gridGuid. Each call attaches at most one mark.
        topEnterData!!.cornerMark?.apply {
            if (!isNotEmpty()) return//大于0个
            for (data in this) {
                val gridGuid = data.gridGuid
                // Marks already saved as seen through saveCornerMark are never reattached.
                if (hasCornerMark(context, data.guid)) continue
                var find = false
                for (item in getData()) {
                    if (item.guid == gridGuid) {
                        // A grid that already carries a mark is skipped, so one grid never holds
                        // two marks.
                        if (item.localCornerMarkDTo == null) {
                            item.localCornerMarkDTo = data
                            // Refreshes the row at the bind-time position stored on the item.
                            notifyItemChanged(item.position)
                            find = true
                            //使用过的角标从列表移除
                            topEnterData!!.cornerMark = this - data
                            break
                        }
                    }
                }
                if (find) break
            }
        }
    }
}
