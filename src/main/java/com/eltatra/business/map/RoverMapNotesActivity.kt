/*
 * Shows the notes page for a map: the author, the title, an HTML description and a banner made
 * from the cover and media images. The detail data comes from the static mapDetail field.
 * initViews fills the text views and rebuilds imageUrls, and that one list feeds the banner, the
 * full screen preview and the page indicator text. loadImageHeights starts one Glide bitmap load
 * per URL. Each load goes into a ResourceHeightTarget, and these targets share one max-height
 * counter and one loaded counter. When the last image finishes, the banner height is set to the
 * tallest image height scaled to the screen width.
 */
package com.eltatra.business.map

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.galleren.builder.ImagePreviewBuilder
import com.bumptech.glide.Glide
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.magiccube.widget.banner.Banner
import com.cytavel.magiccube.widget.banner.adapter.BannerImageAdapter
import com.cytavel.magiccube.widget.banner.indicator.CircleIndicator
import com.cytavel.magiccube.widget.banner.listener.OnBannerListener
import com.cytavel.magiccube.widget.banner.listener.OnPageChangeListener
import com.hello.rover.R
import com.eltatra.business.map.banner.BannerHelper
import com.eltatra.business.map.image.expandTouchArea
import com.eltatra.business.map.image.loadResized
import com.eltatra.business.map.image.onSingleClick
import com.eltatra.business.map.image.showIf
import com.eltatra.business.map.imageviewer.loader.GlideImageLoader
import com.eltatra.business.map.model.MapDetailData
import com.eltatra.business.widget.RoundImageView
import com.eltatra.support.scope.activity.RoverBaseActivity
import kotlin.jvm.internal.Ref

/**
 * 手记页
 */
class RoverMapNotesActivity : RoverBaseActivity() {

    companion object {
        /**
         * The detail data is handed over through this static field, not the Intent. It must be set
         * before the activity starts, and it is cleared in onDestroy once the page finishes.
         */
        var mapDetail: MapDetailData? = null

        fun launch(context: Context, mapDetailData: MapDetailData) {
            mapDetail = mapDetailData
            context.startActivity(Intent(context, RoverMapNotesActivity::class.java))
        }
    }

    /**
     * Shared by the banner, the preview and the indicator, so it must be filled before they are
     * set up.
     */
    var imageUrls = ArrayList<String>()
    /**
     * Read once when the activity is constructed and compared with the map creator to decide
     * whether the edit icon shows.
     */
    val currentUserGuid = AccountManager.getInstance().getAccountInfo().getUserGuid()

    override fun getLayoutId(): Int {
        return R.layout.rover_map_notes_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, false)
    }

    override fun initViews() {
        super.initViews()
        mapDetail?.run {
            findViewById<TextView>(R.id.notesNameTv).run {
                text = createUserInfo?.nickName ?: ""
            }
            // The comparison is case sensitive, because ignoreCase is false.
            findViewById<ImageView>(R.id.editIv).showIf(createUserGuid.equals(currentUserGuid, false))
            findViewById<TextView>(R.id.noteTitleTv).run {
                text = name ?: ""
            }
            findViewById<TextView>(R.id.noteDescTv).run {
                val desc = operationDesc
                // A null or blank description gives an empty text. Anything else is rendered as
                // HTML in compact mode.
                text = if (desc.isNullOrBlank()) "" else Html.fromHtml(desc, Html.FROM_HTML_MODE_COMPACT)
            }
            findViewById<RoundImageView>(R.id.avatarIv).loadResized(createUserInfo?.userPic)
            // Cleared before it is refilled. The cover comes first, so banner position 0 is the
            // cover, followed by the media URLs in list order.
            imageUrls.clear()
            coverUrl?.let {
                imageUrls.add(it)
            }
            mediaInfoList?.let { it ->
                it.forEach {
                    imageUrls.add(it.mediaUrl)
                }
            }
        }
        BannerHelper.setBannerImages(findViewById(R.id.banner_view), this, imageUrls)

        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner_view)?.also {
            it.setIndicator(findViewById<CircleIndicator>(R.id.circleIndicator), false)
        }!!.adapter.also {
            it?.setOnBannerListener(object : OnBannerListener<String> {
                override fun OnBannerClick(data: String?, position: Int) {
                    showImagePreview(data, position)
                }

                private fun showImagePreview(data: String?, position: Int) {
                    // The preview gets the whole URL list and opens at the tapped position, so it
                    // pages through the same images as the banner.
                    ImagePreviewBuilder
                        .forModel(imageUrls)
                        .setImageLoader(GlideImageLoader())     //图片加载器
                        .setStartPosition(position)             //设置开始位置
                        .apply {
                            launchFromActivity(this@RoverMapNotesActivity, findViewById<Banner<*, *>>(R.id.banner_view))
                        }
                }

            })
        }

        findViewById<ImageView>(R.id.finishIv).expandTouchArea(10)
        findViewById<ImageView>(R.id.finishIv).onSingleClick {
            finish()
        }
        findViewById<TextView>(R.id.indicatorTv).run {
            // The starting text assumes the first page. With a cover and two media images it reads
            // 1/3.
            text = "${1}/${imageUrls.size}"
        }
        // The callback sets the banner height to the largest computed height and asks for a new
        // layout.
        loadImageHeights(imageUrls) { maxHeight ->
            findViewById<Banner<*, *>>(R.id.banner_view).run {
                layoutParams.height = maxHeight
                requestLayout()
            }
        }
        findViewById<Banner<*, *>>(R.id.banner_view).run {
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    this@RoverMapNotesActivity.findViewById<TextView>(R.id.indicatorTv).run {
                        // Banner positions start at zero, hence the +1. Position 2 of 3 shows 3/3.
                        text = "${position + 1}/${imageUrls.size}"
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }
    }

    /**
     * 获取banner图片的最大高度
     */
    fun loadImageHeights(imgs: ArrayList<String>, callback: (maxHeight: Int) -> Unit) {
        // Heights are scaled to the full screen width from system display metrics, not to the
        // banner's measured width.
        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
        // One IntRef for the max and one for the count are shared by every target, so all loads
        // update the same values. With a width of 1080 and images of 800x600 and 400x400, the
        // heights are 810 and 1080, so the callback gets 1080. An empty list creates no target, so
        // the callback never runs.
        val maxHeight = Ref.IntRef()
        var loadedCount = Ref.IntRef()
        imgs.forEach {
            Glide.with(this@RoverMapNotesActivity)
                .asBitmap()
                .load(it)
                .into(ResourceHeightTarget(widthPixels, maxHeight, loadedCount, imgs.size, callback))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The static reference is dropped when the page finishes so the data does not outlive it.
        if (isFinishing) mapDetail = null
    }

}
