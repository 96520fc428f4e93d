/*
 * A RecyclerView adapter that shows grid entries, each with a static image or a looping Lottie
 * icon, a name and an optional corner-mark badge, all styled from styleEntity. Binding reads each
 * entry's cornerMarkDisplayEntity, where badgeStatus 2 means the mark or dynamic icon is
 * displayed. A click reports to the tracker, then clears that mark and stores its guid as clicked.
 * It then promotes the next waiting mark and rebinds every row. Finally it navigates to the deep
 * link unless the tracker's listener intercepts. The items list is shared by binding, click
 * handling and asynchronous Lottie callbacks.
 */
package com.cytavel.library.lego.helper.grid.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.hello.rover.R
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadResource
import com.cytavel.imageloader.loadStrategy
import com.cytavel.imageloader.loadUrl
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.helper.grid.helper.GridCornerMarkCache
import com.cytavel.library.lego.helper.grid.helper.GridScreenUtils
import com.cytavel.library.lego.helper.grid.helper.GridTracker
import com.cytavel.library.lego.helper.grid.model.GridCornerMarkDisplayEntity
import com.cytavel.library.lego.helper.grid.model.GridExtensionStyleEntity
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.ui.util.NoDoubleClickListener2

/**
 * With a null context, image and animation sizes fall back to 0 and a click never navigates.
 */
class TopEnterAdapter constructor(
    var pageId: String?,
    var context: Context? = null,
    var styleEntity: GridExtensionStyleEntity? = null,
    var tracker: GridTracker?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced by setData and refilled in place by updateItems; Lottie callbacks compare entries
     * against it by identity.
     */
    var items: MutableList<GridItemEntity> = java.util.ArrayList()

    /**
     * Shows these grid items (none for null).
     */
    fun setData(list: List<GridItemEntity>?) {
        // toMutableList copies the caller's list, so the later clear in updateItems never empties
        // the list the caller passed in.
        items = list?.toMutableList() ?: java.util.ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.lego_grid_card_layout_item, parent, false)
        val vh = VH(itemView)
        // Only styles 1 and 2 force a fixed item width. It is applied once per holder, so a later
        // styleEntity change does not resize existing holders.
        styleEntity?.let {
            when (it.style) {
                1,
                2 -> {
                    vh.itemView.layoutParams.width = it.getItemWidth(parent.context)
                }
            }
        }
        return vh
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val item = items[position]
        // A new listener is set on every bind, so a recycled holder's click always refers to the
        // entry currently bound.
        vh.itemView.setOnClickListener(object : NoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                handleItemClick(item)
            }
        })
        vh.tvMain?.text = item.gridName
        // Order matters: bindLottieIcon hides badgeRootView, but bindCornerMark runs later and can
        // show it again when badgeStatus is 2 and resourceType is 1, 2 or 4.
        bindLottieIcon(vh, item)
        bindImage(vh, item)
        bindCornerMark(vh, item)
        bindText(vh, item)
    }

    private fun handleItemClick(entity: GridItemEntity) {
        tracker?.reportBlockClick(entity)
        val cornerMarkEntity = entity.cornerMarkDisplayEntity
        // Only entries currently showing a mark or dynamic icon change state; other clicks go
        // straight to tracking and navigation.
        if (cornerMarkEntity?.withCornerMarkOrDynamicIcon() == true) {
            cornerMarkEntity.disappearDynamicIconOrCornerMark()
            // Persisting the guid makes isCornerMarkClicked exclude this mark when the next
            // candidate is chosen below.
            GridCornerMarkCache.saveClickedCornerMark(context, cornerMarkEntity.guid)

            if (cornerMarkEntity.withCornerMark()) {
                // show the corner mark of the next waiting item that has not been clicked yet
                items.find {
                    // find returns the first match in list order, not the lowest index: a waiting
                    // mark (badgeStatus 0) with a greater cornerMarkIndex that was never clicked.
                    // A null index counts as 0. For example, after clicking index 1 with waiting
                    // indices ordered [3, 2], index 3 is promoted.
                    val oriCornerMark = it.cornerMarkDisplayEntity
                    oriCornerMark?.withCornerMarkOrDynamicIcon() == true &&
                            oriCornerMark?.badgeStatus == 0 &&
                            (oriCornerMark?.cornerMarkIndex ?: 0) > (entity.cornerMarkDisplayEntity?.cornerMarkIndex
                        ?: 0) && GridCornerMarkCache.isCornerMarkClicked(
                        context,
                        oriCornerMark?.guid
                    ).not()
                }?.apply {
                    cornerMarkDisplayEntity?.apply {
                        // Status 2 makes bindCornerMark and bindLottieIcon display this entry's
                        // mark on the rebind below.
                        badgeStatus = 2
                    }
                }
            }
            // A copy is required because updateItems clears this.items before adding, so passing
            // items itself would leave the list empty.
            updateItems(ArrayList(items))
        }

        LegoLog.logWithTag("legospot", "trackManager?.clickInterceptor", tracker?.trackListener)

        // Only a true result blocks navigation; a missing tracker or listener gives null, and the
        // link is opened.
        val forbidGo = tracker?.trackListener?.interceptClick(context, entity.deepLink, pageId, entity)

        if (forbidGo != true) {
            // A null context ends the click here without navigating; null link or page id become
            // empty strings.
            EngineHolder.engine?.startUrl(context ?: return, entity.deepLink.orEmpty(), pageId.orEmpty())
        }
    }

    private fun bindText(vh: VH, entity: GridItemEntity) {
        vh.tvMain?.text = entity.gridName
        try {
            // Color.parseColor throws on an unparseable string; the catch leaves the text color
            // unchanged.
            if (TextUtils.isEmpty(styleEntity?.fontColor).not()) {
                vh.tvMain?.setTextColor(Color.parseColor(styleEntity?.fontColor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // TextView.setTextSize(float) takes sp, so the default is 12sp.
        vh.tvMain?.textSize = styleEntity?.fontSize ?: 12f

        // Both "bold" and "medium" map to Typeface.BOLD; any other value, or none, gives NORMAL.
        vh.tvMain?.setTypeface(null, if (styleEntity?.fontStyle == "bold" || styleEntity?.fontStyle == "medium")  Typeface.BOLD else Typeface.NORMAL)

        val margin = vh.tvMain?.layoutParams
        if (margin is ViewGroup.MarginLayoutParams) {
            // The scaled spacing is truncated by toInt, so 7.9 becomes 7 px.
            margin.topMargin = GridScreenUtils.scaleFloat(styleEntity?.contentSpacing, context).toInt()
        }
    }

    private fun bindLottieIcon(vh: VH, entity: GridItemEntity) {
        //bind lottie
        val cornerMarkDisplayEntity = entity.cornerMarkDisplayEntity
        // The animation plays only while the dynamic icon is active (badgeStatus 2); otherwise the
        // static image shows.
        if (cornerMarkDisplayEntity?.withDynamicIcon() == true && cornerMarkDisplayEntity?.badgeStatus == 2) {
            vh.lottieMain?.layoutParams?.run {
                // A missing context or styleEntity yields 0, collapsing the animation view.
                width = context?.let { styleEntity?.getImageWidth(it) } ?: 0
                height = context?.let { styleEntity?.getImageHeight(it) } ?: 0
            }

            vh.lottieMain?.visibility = View.VISIBLE
            // INVISIBLE, not GONE, keeps the image's layout space while the animation overlays it.
            vh.imgMain?.visibility = View.INVISIBLE
            vh.badgeRootView?.visibility = View.GONE

            vh.lottieMain?.cancelAnimation()
            // The composition loads asynchronously, so the success callback may run after this
            // holder is rebound to another item; it then plays only while the holder still shows
            // this item, and the cancel above stops any animation left over from the previous binding.
            val loadResult = LottieCompositionFactory.fromUrl(context, cornerMarkDisplayEntity?.cornerMarkUrl)
            loadResult.addListener(LottieListener {
                // An unbound holder reports NO_POSITION (-1), for which getOrNull returns null, so
                // nothing plays.
                if (items.getOrNull(vh.bindingAdapterPosition) === entity) bindLottie(vh, it)
            })
            loadResult.addFailureListener(LottieListener {
                logError(it)
            })
        } else {
            // Restores visibility that an earlier bind of this recycled holder may have changed.
            vh.lottieMain?.visibility = View.GONE
            vh.imgMain?.visibility = View.VISIBLE
        }
    }

    private fun bindLottie(vh: VH, it: LottieComposition) {
        vh.lottieMain?.setComposition(it)
        // -1 is Lottie's INFINITE repeat count, so the icon loops until cancelAnimation runs on a
        // rebind.
        vh.lottieMain?.repeatCount = -1
        vh.lottieMain?.playAnimation()
    }

    private fun logError(it: Throwable) {
        it.printStackTrace()
    }

    private fun bindImage(vh: VH, entity: GridItemEntity) {
        vh.imgMain?.layoutParams?.apply {
            width = context?.let { styleEntity?.getImageWidth(it) } ?: 0
            height = context?.let { styleEntity?.getImageHeight(it) } ?: 0
        }

        // A null or empty URL shows the bundled empty-card drawable instead of a request.
        if (TextUtils.isEmpty(entity.appGridImg)) {
            vh.imgMain?.run {
                loadResource(R.drawable.lego_grid_card_empty_bg)
            }
        } else {
            vh.imgMain?.run {
                loadUrl(entity.appGridImg)
            }
            vh.imgMain?.run {
                val styleEntity = styleEntity
                // The corner radius is scaled the same way as text spacing and truncated to whole
                // pixels.
                val options = ImageOptions.ImageOptionsBuilder()
                    .withCornersRadius(GridScreenUtils.scaleFloat(styleEntity?.imageCornerRadius, this@TopEnterAdapter.context).toInt())
                    .build()
                val image = ImageRequestConfig.ImageRequestBuilder(entity.appGridImg, options)
                    .build()
                loadStrategy(image)
            }
        }
    }

    private fun bindCornerMark(vh: VH, entity: GridItemEntity) {
        val cornerMarkEntity = entity.cornerMarkDisplayEntity
        // Without a mark entity or with any status other than 2, the badge area is hidden.
        if (cornerMarkEntity == null || cornerMarkEntity.badgeStatus != 2) {
            vh.badgeRootView?.visibility = View.GONE
        } else {
            // Types 1 and 2 show the mark URL as a fit-center image; type 4 shows cornerName as
            // text over a background drawable. Type 3 and other values change no badge views.
            when (cornerMarkEntity.resourceType) {
                1,
                2 -> {
                    val build = ImageOptions.ImageOptionsBuilder()
                        .withScale(Config.SCALE.FIT_CENTER)
                        .toUrlRequest(cornerMarkEntity.cornerMarkUrl)

                    vh.badgeIv?.let {
                        it.loadStrategy(build)
                    }

                    vh.badgeRootView?.visibility = View.VISIBLE
                    vh.badgeIv?.visibility = View.VISIBLE
                    vh.badgeTextView?.visibility = View.GONE
                }

                4 -> {
                    vh.badgeTextView?.text = cornerMarkEntity.cornerName
                    vh.badgeRootView?.visibility = View.VISIBLE
                    vh.badgeTextView?.visibility = View.VISIBLE
                    vh.badgeTextView?.setBackgroundDrawable(context?.resources?.getDrawable(R.mipmap.lego_grid_card_bage_bg_v3))
                    vh.badgeIv?.visibility = View.GONE
                }
                3 -> {
                }
                else -> Unit
            }
        }
    }

    /**
     * A null argument leaves the list empty. Rows are always fully rebound, with no per-item
     * diffing.
     */
    fun updateItems(items: Collection<GridItemEntity>?) {
        this.items.clear()
        items?.let {
            this.items.addAll(it)
        }
        notifyDataSetChanged()
    }

    /**
     * Views are looked up once per holder and kept nullable, so every bind step uses safe calls
     * and skips any view the layout lacks.
     */
    internal inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgMain: ImageView? =
            null
        var lottieMain: LottieAnimationView? =
            null
        var tvMain: TextView? =
            null
        var badgeRL: ViewGroup? =
            null
        var badgeRootView: ViewGroup? =
            null
        var badgeIv: ImageView? =
            null
        var badgeTextView: TextView? =
            null

        init {
            imgMain = itemView.findViewById(R.id.imgMain)
            lottieMain = itemView.findViewById(R.id.lottieMain)
            tvMain =
                itemView.findViewById(R.id.tvMain)
            badgeRL = itemView.findViewById(R.id.badgeRL)
            badgeRootView =
                itemView.findViewById(R.id.badgeRootView)
            badgeIv =
                itemView.findViewById(R.id.badgeIv)
            badgeTextView = itemView.findViewById(R.id.badgeTextView)
        }
    }
}
