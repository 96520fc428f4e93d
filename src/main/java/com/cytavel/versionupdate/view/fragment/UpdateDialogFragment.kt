/*
 * Shows the update prompt for an UpdateInfo passed in the arguments bundle: title, description,
 * top image, a confirm or install button, and a close button unless the update is forced. initData
 * must run initScreenInfo before initUpdateInfo, because adjustTextHeight measures with the screen
 * specs and point that initScreenInfo fills. When the cache download strategy finds a complete,
 * non-empty cached file, the button installs it directly. Otherwise it starts a download through
 * mDownload if the network is up. downFinish later turns the button into an install action for the
 * downloaded file.
 */
package com.cytavel.versionupdate.view.fragment

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.NoDoubleClickListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.widget.CustomNestedScrollView
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File

/**
 * 更新弹窗类
 */
internal class UpdateDialogFragment : BaseDialogFragment() {

    override val layoutId: Int get() = R.layout.dialog_version_update
    override fun initView(view: View) {
    }

    /**
     * 需要更新apk更新信息
     */
    private var mUpdateInfo: UpdateInfo? = null

    /**
     * 更新配置
     */
    private val appConfig = InitDataHolder.appConfig

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            // The !! throws if "key_update_entity" is missing from the bundle.
            val entity = bundle.getSerializable("key_update_entity")!!
            mUpdateInfo = entity as UpdateInfo
            if (mUpdateInfo != null) {
                initScreenInfo()
                initUpdateInfo()
                initListeners()
            }
        }
        if (bundle == null) {
            // Without arguments there is no update to show, so the host activity is finished.
            activity?.finish()
        }
    }

    /**
     * 下载完成以后回调
     */
    override fun downFinish(filePath: String) {
        // This replaces the no-double-click listener set in initListeners, so after a download the
        // button only installs filePath.
        requireView().findViewById<TextView>(R.id.versionUpdateTv).text =
            appConfig.textConfig.installUpdateText ?:getString(R.string.app_update_str_version_update_install)
        requireView().findViewById<TextView>(R.id.versionUpdateTv).setOnClickListener {
            UpdateUtils.installApk(InitDataHolder.context!!.applicationContext, filePath)
        }
    }

    /**
     * Filled with the display size by initScreenInfo and read by adjustTextHeight; it stays 0,0 if
     * the activity is null.
     */
    private val point: Point by lazy {
        Point()
    }

    /**
     * 获取屏幕宽高
     */
    private fun initScreenInfo() {
        activity?.windowManager?.defaultDisplay?.getSize(point)
        // AT_MOST specs let the layout measure up to, but not beyond, the screen size.
        mScreenWidth = View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST)
        mScreenHeight = View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST)
    }

    private var mScreenWidth = 0
    private var mScreenHeight = 0

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.versionCloseIv).setOnClickListener(object : NoDoubleClickListener() {
            // The order is dismiss, finish the host activity, then notify closeBtnListener.
            override fun onNoDoubleClick(view: View) {
                dismiss()
                activity?.finish()
                //点击以后的一些消息回调
                InitDataHolder.defaultUpdateUIConfig.closeBtnListener?.onClick(mUpdateInfo)
            }
        })
        requireView().findViewById<TextView>(R.id.versionUpdateTv).setOnClickListener(object : NoDoubleClickListener() {

            override fun onNoDoubleClick(view: View) {
                //判断是否可以直接安装
                if (appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
                    // A complete cache means downloadLength equals totalLength. In that case the
                    // click installs directly and skips both the network check and the download.
                    val downloadCache = AppUpdateDownLoadManager.getDownLoader().getDownloadCache(mUpdateInfo!!)
                    if (downloadCache != null
                        && downloadCache.downloadLength == downloadCache.totalLength
                        && File(downloadCache.sdCardFile).exists()
                        && File(downloadCache.sdCardFile).length() > 0
                    ) {
                        UpdateUtils.installApk(activity, downloadCache.sdCardFile)
                        return
                    }
                }
                if (UpdateUtils.checkNetwork(context)) {
                    //触发开始下载事件
                    InitDataHolder.defaultUpdateUIConfig.updateBtnListener?.onClick(mUpdateInfo)
                    mDownload?.startDownload()
                } else {
                    //无网络错误
                    UpdateUtils.onUpdateError(2002)
                }
            }
        })

    }

    private fun initUpdateInfo() {
        requireView().findViewById<TextView>(R.id.versionUpdateTv).text = appConfig.textConfig.updateText
            ?:getString(R.string.app_update_str_version_update_confirm)
        //添加顶部的图片
        requireView().findViewById<RoundedImageView>(R.id.versionTopIv).setImageResource(
            if (appConfig.textConfig.topImgResId != 0)appConfig.textConfig.topImgResId
            else R.drawable.user_version_update
        )

        if (appConfig.downloadStrategy == DownloadStrategy.CACHE_DOWNLOAD) {
            // This uses the same completeness check as the click handler, so the label says
            // install exactly when a click would install.
            val downloadCache = AppUpdateDownLoadManager.getDownLoader().getDownloadCache(mUpdateInfo!!)
            if (downloadCache != null
                && downloadCache.downloadLength == downloadCache.totalLength
                && File(downloadCache.sdCardFile).exists()
                && File(downloadCache.sdCardFile).length() > 0
            ) {
                requireView().findViewById<TextView>(R.id.versionUpdateTv).text =
                    appConfig.textConfig.installUpdateText ?:getString(R.string.app_update_str_version_update_install)
            }
        }
        requireView().findViewById<TextView>(R.id.versionMsgTv).text = mUpdateInfo!!.desc
        requireView().findViewById<TextView>(R.id.versionTitleTv).text =
            appConfig.textConfig.updateTitleText ?:getString(
                R.string.app_update_str_version_update_title
            )
        //根据是否强制更新配置
        if (mUpdateInfo != null) {
            // A forced update hides the close button, leaving no close action in this dialog.
            if (!mUpdateInfo!!.isForce) {
                requireView().findViewById<ImageView>(R.id.versionCloseIv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.versionCloseIv).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.versionCloseIv).visibility = View.GONE
        }
        // This runs last so the measurement includes the final texts and close-button visibility.
        adjustTextHeight()
    }

    /**
     * 动态设置内容区域高度
     */
    private fun adjustTextHeight() {
        val relativeLayout = requireView().findViewById<RelativeLayout>(R.id.versionUpdateRl)
        relativeLayout.measure(mScreenWidth, mScreenHeight)
        val dialogViewHeight = relativeLayout.measuredHeight
        //控件计算高度
        val contentHeight = (point.y * 0.6).toInt()
        if (dialogViewHeight > contentHeight) {
            //设置固定高度
            val lp = requireView().findViewById<CustomNestedScrollView>(R.id.versionContentScro).layoutParams
            // The scroll view receives what remains of the limit after the top image, title,
            // button and close icon. If the dialog already fits, its layout is left unchanged.
            lp.height = (contentHeight - getViewHeight(requireView().findViewById(R.id.versionTopIv))
                    - getViewHeight(requireView().findViewById(R.id.versionTitleTv))
                    - getViewHeight(requireView().findViewById(R.id.versionUpdateTv))
                    - getViewHeight(requireView().findViewById(R.id.versionCloseIv)))

        }
    }

    /**
     * Relies on measuredHeight from the measure call in adjustTextHeight. A GONE view counts as 0,
     * and vertical margins are added only for RelativeLayout params; any other params type yields
     * 0.
     */
    private fun getViewHeight(view: View): Int {
        if (view.visibility == View.GONE) {
            return 0
        }
        val viewLayoutParams = view.layoutParams
        return if (viewLayoutParams is RelativeLayout.LayoutParams) {
            view.measuredHeight + viewLayoutParams.bottomMargin + viewLayoutParams.topMargin
        } else 0

    }
}
