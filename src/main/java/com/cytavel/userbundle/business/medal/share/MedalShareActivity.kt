/*
 * Shows a share sheet for a medal card. It reads a user-info extra and, by its shareType (0 or 1),
 * shows either a medal-list card or a single-medal card, scaled into a container with a QR code.
 * It also builds a row of share targets. A tap on a target renders the card and QR code into one
 * bitmap, only once, runs it through BitmapUtils.compressBitmap and hands it to the helper, then
 * either saves it or shares it with the target's type code. For other shareType values no card is
 * shown and no image is produced. The lazy helper is registered as a lifecycle observer in
 * onCreate, before any share tap can reach it.
 */
package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.view.ext.show
import com.cytavel.common.ext.view.throttleClick
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.util.BitmapUtils
import com.cytavel.publicbundle.util.DateUtils2
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.medal.image.BitmapSaver
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.cytavel.userbundle.utils.UserUtils2

import kotlinx.android.synthetic.main.user_activity_medal_share.*
import kotlinx.android.synthetic.main.user_view_medal_share_item.view.*

import org.jetbrains.anko.startActivity

import java.util.Date

class MedalShareActivity : BaseActivity() {
    companion object {
        const val EXTRA_USER_INFO = "userInfo"

        /**
         * Starts the activity with userInfo as an extra, which may be null, in which case
         * initUserInfo binds nothing; when the context is an Activity, the bottom-in enter
         * animation replaces the default one, with 0 meaning no exit animation.
         */
        fun startActivity(context: Context, userInfo: MedalShareUserInfo?) {
            context.startActivity<MedalShareActivity>(EXTRA_USER_INFO to userInfo)

            if (context is Activity) {
                val enterAnim = R.anim.user_anim_activity_bottom_in
                context.overridePendingTransition(enterAnim, 0)
            }
        }
    }

    /**
     * Becomes true only after drawShareImage finishes without an exception; it stops later redraws
     * and gates saving and sharing.
     */
    private var shareImageCreated = false

    /**
     * Holds the compressed share image, which is also passed to the helper; it stays null until
     * the first successful draw.
     */
    private var shareBitmap: Bitmap? = null

    private var userInfo: MedalShareUserInfo? = null

    // 下载图片对应的分享类型
    private val SHARE_PIC_TYPE = 10000

    private val medalShareHelper by lazy {
        MedalShareHelper(this)
    }

    private val viewModel by lazy {
        MedalShareViewModel()
    }

    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(this)
    }

    /**
     * The share row is built before userInfo is bound, which works because each click handler
     * reads userInfo only when tapped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        lifecycle.addObserver(medalShareHelper)
        addShareItems()
        initCloseButton()
        initUserInfo()
    }

    private fun initUserInfo() {
        val mWorkUserInfo = intent.getSerializableExtra(EXTRA_USER_INFO)
        // This is a safe cast. A missing or wrong-typed extra leaves userInfo null, so the let
        // below is skipped.
        this.userInfo = mWorkUserInfo as? MedalShareUserInfo
        this.userInfo?.let {
            when (it.shareType) {
                0 -> {
                    medalListView.show()
                    bindListHeader(medalListView, it)
                    // The observer is registered before loadShareList is called below, and each
                    // list it receives is bound by bindMedalList.
                    viewModel.shareListLiveData.observe(this@MedalShareActivity) { list
                        -> bindMedalList(list)
                    }
                    // Posted so that it runs after layout, when the measured sizes used for
                    // scaling are set; the safe call skips the work if the container view is gone
                    // by then.
                    cvShareViewContainer.post {
                        cvShareViewContainer?.run {
                            val deviceWidth = DensityUtils.getScreenWidth(this@MedalShareActivity)
                            val deviceHeight = DensityUtils.getScreenHeight(this@MedalShareActivity)
                            val shareLayoutParams = layoutParams as RelativeLayout.LayoutParams
                            // 计算分享图尺寸像素值
                            val shareWidth = deviceWidth * (2f / 3f)
                            // For a 1080x1920 screen the container becomes 720 wide and 1237 tall,
                            // since 1920 * 0.64467764 ≈ 1237.78 is truncated by toInt.
                            val shareHeight = deviceHeight * 0.64467764f
                            shareLayoutParams.width = shareWidth.toInt()
                            shareLayoutParams.height = shareHeight.toInt()
                            layoutParams = shareLayoutParams
                            // 缩小勋章内容
                            val scaleX = shareWidth / medalListView.measuredWidth
                            medalListView.pivotX = 0f
                            medalListView.pivotY = 0f
                            medalListView.scaleX = scaleX
                            medalListView.scaleY = scaleX
                            // 缩小二维码位置和尺寸
                            val qrCodeScaleX = shareWidth / medalQrCodeView.measuredWidth
                            medalQrCodeView.pivotX = 0f
                            // With the pivot at the bottom-left, the QR view keeps its bottom edge
                            // in place while it shrinks to the share width.
                            medalQrCodeView.pivotY = medalQrCodeView.measuredHeight.toFloat()
                            medalQrCodeView.scaleX = qrCodeScaleX
                            medalQrCodeView.scaleY = qrCodeScaleX
                        }
                    }
                    viewModel.loadShareList()
                }
                1 -> {
                    medalSingleView.show()
                    bindSingleView(medalSingleView, it)
                    cvShareViewContainer.post {
                        cvShareViewContainer?.run {
                            val deviceWidth = DensityUtils.getScreenWidth(this@MedalShareActivity)
                            val shareWidth = deviceWidth * (2f / 3f)
                            val shareLayoutParams = layoutParams as RelativeLayout.LayoutParams
                            // 计算分享图尺寸像素值
                            shareLayoutParams.width = shareWidth.toInt()
                            // The height keeps the card's aspect ratio: a 1080x1500 card in a
                            // 720-wide container gives 1500 * (720 / 1080) = 1000.
                            shareLayoutParams.height = (medalSingleView.measuredHeight * (shareWidth / medalSingleView.measuredWidth)).toInt()
                            layoutParams = shareLayoutParams
                            // 缩小勋章视图
                            val scaleX = shareWidth / medalSingleView.measuredWidth
                            medalSingleView.pivotX = 0f
                            medalSingleView.pivotY = 0f
                            medalSingleView.scaleX = scaleX
                            medalSingleView.scaleY = scaleX
                            // 缩小二维码视图
                            val qrCodeScaleX = shareWidth / medalQrCodeView.measuredWidth
                            medalQrCodeView.pivotX = 0f
                            medalQrCodeView.pivotY = medalQrCodeView.measuredHeight.toFloat()
                            medalQrCodeView.scaleX = qrCodeScaleX
                            medalQrCodeView.scaleY = qrCodeScaleX
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun addShareItems() {
        // Codes 1 to 5 go to the helper and the tracker, while SHARE_PIC_TYPE is routed by the
        // click handler to saving rather than sharing.
        addShareItem(R.drawable.user_icon_medal_share_download, "下载图片", SHARE_PIC_TYPE)
        addShareItem(R.drawable.user_icon_medal_share_wx_session, "微信", 1)
        addShareItem(R.drawable.user_icon_medal_share_wx_line, "朋友圈", 2)
        addShareItem(R.drawable.user_icon_medal_share_qq_session, "QQ", 3)
        addShareItem(R.drawable.user_icon_medal_share_qq_zone, "QQ空间", 4)
        addShareItem(R.drawable.user_icon_medal_share_sina, "微博", 5)
    }

    private fun addShareItem(@DrawableRes resId: Int, title: String, shareType: Int) {
        // Inflated with a null parent, so the item root's layout attributes are not turned into
        // layout params before addView.
        val shareItem = inflater.inflate(R.layout.user_view_medal_share_item, null)
        shareItem.ivShareType.setImageResource(resId)
        shareItem.tvShareType.text = title
        shareItem.setOnClickListener {
            throttleClick(1000L) {
                trackShareClick(shareType)
                // finish only schedules the teardown, so the views are still there to be drawn for
                // the rest of this handler.
                finish()
                this@MedalShareActivity.userInfo?.let {
                    when (it.shareType) {
                        0 -> drawShareImage(medalListView, 0)
                        1 -> drawShareImage(medalSingleView, 1)
                    }
                }
                // Continues only when a bitmap exists and the draw finished; an unknown card type
                // or a failed draw leads to neither saving nor sharing.
                if (shareBitmap != null && shareImageCreated) {
                    if (shareType == SHARE_PIC_TYPE) {
                        BitmapSaver.saveBitmap(this@MedalShareActivity, shareBitmap) {
                            HMUIToast.toast(this@MedalShareActivity, getString(R.string.user_str_medal_share_save_image))
                        }
                    } else {
                        shareBitmap?.let { medalShareHelper.share(it, shareType) }
                    }
                }
            }
        }
        llShareContainer.addView(shareItem)
    }

    private fun trackShareClick(shareType: Int) {
        // Each tap reports a button event, and an unknown type code sends an empty button name.
        UbtTracker.getInstance().track(
            ClickButtonEvent(
                "platform",
                "APP_my_medal",
                when (shareType) {
                    1 -> "medal_share_wx"
                    2 -> "medal_share_pyq"
                    3 -> "medal_share_qq"
                    4 -> "medal_share_qqkj"
                    5 -> "medal_share_wb"
                    SHARE_PIC_TYPE -> "medal_share_Pic"
                    else -> ""
                }
            ))
    }

    private fun initCloseButton() {
        ivClose.setOnClickListener {
            finish()
        }
    }

    // 将勋章视图与二维码绘制为一张分享图
    private fun drawShareImage(view: View, viewType: Int) {
        // Drawing happens once per activity instance, and any later tap reuses shareBitmap.
        if (shareImageCreated) return
        try {
            medalQrCodeView.isDrawingCacheEnabled = true
            val qrCodeCache = medalQrCodeView.drawingCache
            val deviceSize = DensityUtils.getScreenSize(this)
            // The bitmap is as wide as the screen. For the list card its height is the card plus
            // the QR code, for example 2000 + 300 = 2300. For the single card it is the card
            // alone, and the QR code is drawn over its bottom. A height of 0 makes createBitmap
            // throw, which the catch below handles.
            val shareBitmap = Bitmap.createBitmap(deviceSize.x, when (viewType) {
                0 -> view.height + qrCodeCache.height
                1 -> view.height
                else -> 0
            }, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(shareBitmap)
            // Only the list card gets a solid background colour before the view is drawn on top.
            if (viewType == 0) {
                canvas.drawColor(ContextCompat.getColor(this, R.color.user_color_0c1723))
            }
            view.draw(canvas)
            // For the list card the QR code starts right under the card. For the single card it
            // sits so that its bottom meets the card's bottom: a 1500-tall card with a 300-tall QR
            // view puts it at y = 1200.
            val spaceH = when (viewType) {
                0 -> view.height
                1 -> view.height - medalQrCodeView.height
                else -> 0
            }.toFloat()
            canvas.drawBitmap(qrCodeCache, 0f, spaceH, null)
            // The cache is released and turned off once it has been copied onto the canvas, so the
            // QR view stops holding the cache bitmap.
            medalQrCodeView.destroyDrawingCache()
            medalQrCodeView.isDrawingCacheEnabled = false
            this.shareBitmap = BitmapUtils.compressBitmap(500.0, shareBitmap)
            this.shareBitmap?.let { medalShareHelper.saveBitmap(it) }
            shareImageCreated = true
        } catch (error: Exception) {
            error.printStackTrace()
        }
    }

    private fun bindListHeader(view: View, header: MedalShareUserInfo) {
        val medalCount = view.findViewById<TextView>(R.id.tvMedalCount)
        val medalRanking = view.findViewById<TextView>(R.id.tvRanking)
        val city = view.findViewById<TextView>(R.id.tvCity)
        val nickname = view.findViewById<TextView>(R.id.tvNickName)
        val headImage = view.findViewById<ImageView>(R.id.userHeadPortraitView)
        medalCount.text = header.medalNum.toString()
        // A null rank leaves the ranking text as set in the layout.
        header.rank?.let {
            if (it.isNotEmpty()) {
                // A rank above 999 is shown as "999+", and a non-numeric one as is; an empty
                // string skips the text entirely.
                medalRanking.text = if ((it.toIntOrNull() ?: 0) > 999) "999+" else it
            }
        }
        // TextUtils.isEmpty also treats null as empty, so without a known city the layout's own
        // text stays.
        LocationManager.getInstance().city.let {
            if (!TextUtils.isEmpty(it)) {
                city.text = getString(R.string.user_str_medal_count_share_ranking, it)
            }
        }
        nickname.text = header.nickName
        // The avatar is loaded only when a URL is present; the placeholder and error image both
        // come from UserUtils2, based on the user's sex.
        header.headImageUrl?.let {
            val placeImage = UserUtils2.getUserHeadImage(header.sex)
            val option = ImageRequestConfig.Builder(it)
                .withScale(Config.SCALE.CIRCLE_CORP)
                .withPlaceholder(placeImage)
                .withErrorRes(placeImage)
                .build()
            ImageLoader.loadStrategyInto(option, headImage)
        }
    }

    private fun bindSingleView(view: View, header: MedalShareUserInfo) {
        val nickname = view.findViewById<TextView>(R.id.tvNickName)
        val shareDesc = view.findViewById<TextView>(R.id.tvRanking)
        val headImage = view.findViewById<ImageView>(R.id.userHeadPortraitView)
        val medalImage = view.findViewById<ImageView>(R.id.ivMedalIcon)
        nickname.text = header.nickName
        header.headImageUrl?.let {
            val placeImage = UserUtils2.getUserHeadImage(header.sex)
            val option = ImageRequestConfig.Builder(it)
                .withScale(Config.SCALE.CIRCLE_CORP)
                .withPlaceholder(placeImage)
                .withErrorRes(placeImage)
                .build()
            ImageLoader.loadStrategyInto(option, headImage)
        }
        header.medalUrl?.let { ImageLoader.loadUrlInto(it, medalImage) }
        // The tvRanking view here shows a formatted line built from the single rank and the medal
        // name.
        shareDesc.text = resources.getString(R.string.user_str_medal_share_single_desc, header.singleRank, header.medalName)
    }

    private fun bindMedalList(items: ArrayList<MedalShareListItem>?) {
        items?.let {
            val llMedalListContainer = medalListView.findViewById<LinearLayout>(R.id.llMedalListContainer)
            // The first row hides its top connector and the last row its bottom one, so a list
            // with one row hides both.
            for (index in it.indices) {
                val item = it[index]
                val view = inflater.inflate(R.layout.user_view_medal_list_item, null)
                if (index == 0) {
                    view.findViewById<View>(R.id.vTop).visibility = View.INVISIBLE
                }
                if (index == it.size - 1) {
                    view.findViewById<View>(R.id.vBottom).visibility = View.INVISIBLE
                }
                // medalDate is turned into a Long and read as epoch milliseconds by Date, then
                // formatted into separate year and month-day texts.
                view.findViewById<TextView>(R.id.tvMedalYear).text =
                    DateUtils2.format(Date(item.medalDate.toLong()), "yyyy年")
                view.findViewById<TextView>(R.id.tvMedalMonth).text =
                    DateUtils2.format(Date(item.medalDate.toLong()), "MM月dd日")
                Glide.with(this).load(item.medalIcon).into(view.findViewById<ImageView>(R.id.ivMedalIcon))
                view.findViewById<TextView>(R.id.tvMedalName).text = item.medalName
                view.findViewById<TextView>(R.id.tvMedalRanking).text =
                    getString(R.string.user_str_medal_share_item_ranking, item.medalRank)
                view.findViewById<TextView>(R.id.tvMedalDesc).text = item.shareDesc
                // Rows are added after any children the container already has.
                llMedalListContainer.addView(view)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ImmersionBar state set up in onCreate is released after the superclass teardown.
        ImmersionBar.with(this).destroy()
    }

    fun onAdvertFinished() {

    }

    /**
     * Returns user_activity_medal_share, the layout that the synthetic view imports of this class
     * refer to.
     */
    override fun submitFeedBack(): Int {
        return R.layout.user_activity_medal_share
    }
}
