/*
 * Full-screen dialog fragment that hosts a supplied ad view and grants a reward only after the
 * user clicks the ad and stays away longer than REWARDED_TIME. onViewCreated attaches the ad view
 * and shows a tip with a skip link. An ad click stores a timestamp, and the next onResume compares
 * the elapsed time to either grant the reward or show a failure dialog. The skip link and the back
 * key open a quit dialog, and onDestroy reports closing and releases the ad view. adView and
 * rewardFallbackListener must be set before the view is created.
 */
package com.cytavel.ads.widget.rewardad.failpage

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment

import com.cytavel.ads.adapters.IAdsInfoAdapter
import com.cytavel.ads.library_ads_base.ext.getDp2px
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.ui.layout.HMUIRelativeLayout
import com.hello.rover.R

/**激励视频Fallback展现页面
 */
class RewardFailFragment : DialogFragment() {

    companion object {
        private const val URL_IMAGE_GIFT = "https://assets.cdn.example/reward_video_fallback_gift.png"
        // "关闭"按钮
        private const val URL_IMAGE_CLOSE = "https://assets.cdn.example/reward_falllback_icon_close.png"
        private const val URL_ANIMATION_FINGER = "https://assets.cdn.example/reward_video_fallback_finger.json"
        private const val URL_IMAGE_NOTICE = "https://assets.cdn.example/reward_video_fallback_remind.png"
        // 点击广告后需要停留的时间
        private const val REWARDED_TIME = 3000L

    }

    /**
     * Set in onCreateView; initView, initAdView and updateTipViewSuccess all read it, so they may
     * only run after that.
     */
    private lateinit var rootView : View

    /**
     * If still null when the view is built, initAdView reports failure with code -1 and nothing is
     * attached.
     */
    var adView : HBContainerAdView? = null
    private var hasInit = false
    /**
     * Once true, ad clicks are no longer timed and the back key is no longer intercepted.
     */
    private var isSuccess = false
    /**
     * 0 means no click is waiting; onResume resets it to 0 after every evaluation.
     */
    private var adClickTimestamp : Long = 0
    /**
     * Created lazily on first use and reused afterwards, as is failedDialog.
     */
    private var quitDialog : QuitDialog? = null
    private var failedDialog : FailDialog? = null
    var rewardFallbackListener : IRewardFallbackListener? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.activity_reward_fail, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        initAdView()
        // The skip link opens the quit dialog rather than closing the page directly.
        updateTipViewSuccess("点击后停留3s，领取奖励 | 跳过","跳过") {
            showQuitDialog()
        }

        val imageView = rootView.findViewById<ImageView>(R.id.iv_bottom_icon)
        ImageLoader.loadUrlInto(URL_IMAGE_GIFT,imageView)

        val lottieAnimationView = rootView.findViewById<SafeLottieAnimationView>(R.id.lottieAnimation)
        lottieAnimationView.setAnimationFromUrl(URL_ANIMATION_FINGER)
        lottieAnimationView.playAnimation()

    }

    private fun initAdView() {
        adView?.apply {
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
                    super.onAdClicked(clickAdapter)
                    // Each click before success overwrites the stored time, so the latest click
                    // before returning is the one timed.
                    if (!isSuccess) {
                        adClickTimestamp = System.currentTimeMillis()
                    }
                }
            })
            // Index 0 puts the ad behind the other children of the main layout, so the tip and
            // animation draw on top of it.
            this@RewardFailFragment.rootView.findViewById<RelativeLayout>(R.id.main).addView(this,0)
        } ?: run {
            notifyFailed(-1, "HBContainerAdView为空")
        }
    }

    private fun updateTipViewSuccess(
        text: String,
        clickText: String,
        clickMethod: (View) -> Unit
    ) {
        // Rebuilds the whole text each call; doSuccess calls this again to swap the skip link for
        // a close link.
        val tipView = rootView.findViewById<TextView>(R.id.tips)

        // 使用 SpannableString 来设置文本的样式
        val spannableString = SpannableString(text)

        // 创建可点击的 span，并将 clickMethod 作为点击事件的处理函数
        val skipClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 点击事件的处理
                clickMethod(widget)
            }

            // Replaces the default link look: no underline, white text, no background.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // 需要去掉下划线
                ds.isUnderlineText = false
                // 白色文字，去掉背景
                ds.color = 0xFFFFFFFF.toInt()
                ds.bgColor = 0
            }
        }

        // 设置可点击的区域
        val startIndex = text.indexOf(clickText)
        // For "点击后停留3s，领取奖励 | 跳过" with "跳过", indexOf gives 15 and the end is 17, so the span
        // covers the last two characters.
        val endIndex = startIndex + clickText.length
        spannableString.setSpan(skipClickableSpan, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置 TextView 的文本内容和样式
        tipView.text = spannableString

        // 设置 TextView 可点击
        tipView.movementMethod = LinkMovementMethod.getInstance()
        // ClickableSpan only gets taps with LinkMovementMethod set; a transparent highlight hides
        // the press colour.
        tipView.highlightColor = Color.TRANSPARENT
    }



    override fun onResume() {
        super.onResume()
        if (!isSuccess) {
            if (adClickTimestamp > 0) {
                // 如果点击时间和现在相差比要求的停留时间长，那就算成功
                if (System.currentTimeMillis() - adClickTimestamp > REWARDED_TIME) {
                    doSuccess()
                } else {
                    doFailed()
                }
                // Cleared so that a later resume without a new click does not evaluate the same
                // click again.
                adClickTimestamp = 0
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog exists by onStart; hasInit keeps the key listener and window setup to one run
        // across restarts.
        if (!hasInit) {
            initDialog()
            hasInit = true
        }
    }

    private fun initDialog() {
        dialog?.run {
            // 点击返回键监听
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event != null && event.action == KeyEvent.ACTION_UP
                ) {
                    if (!isSuccess) {
                        showQuitDialog()
                        return@setOnKeyListener true
                    }
                }
                return@setOnKeyListener false
            }
            //设置Dialog背景透明并全屏
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A transparent background and MATCH_PARENT in both directions make the dialog fill
            // the screen.
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }



    private fun doSuccess() {
        updateTipViewSuccess("已获得奖励 | 关闭","关闭") {
            finish()
        }
        // Set before notifying, so later resumes and back presses already see the success state.
        isSuccess = true
        notifySuccess()
    }

    private fun finish() {
        dismiss()
    }

    private fun doFailed() {
        showFailedDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whether or not a reward arrived, and after onRewardArrived when
        // it did.
        notifyClose()
        adView?.release()
    }

    private fun notifySuccess() {
        rewardFallbackListener?.onRewardArrived()
    }

    private fun notifyClose() {
        rewardFallbackListener?.onRewardClosed()
    }

    private fun notifyFailed(errorCode: Int, msg: String) {
        rewardFallbackListener?.onRewardFailed(errorCode,msg)
    }

    private fun showQuitDialog() {
        // If the fragment has no context, no dialog is created and show does nothing.
        if (quitDialog == null) quitDialog = context?.run { QuitDialog(this) }
        quitDialog?.show()
    }

    private fun showFailedDialog() {
        if (failedDialog == null) failedDialog = context?.run { FailDialog(this) }
        failedDialog?.show()
    }


    /**
     * Inner class so its buttons can call the fragment's finish; quit closes both this dialog and
     * the page, while continue or close returns to the page.
     */
    inner class QuitDialog(context: Context) :
        AppCompatDialog(context, R.style.BackgroundDimDialogStyle) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_quit)
            val tvQuit = findViewById<TextView>(R.id.tvQuit)
            val tvContinue = findViewById<TextView>(R.id.tvContinue)
            val imgClose = findViewById<ImageView>(R.id.img_close)
            val rlContainer = findViewById<HMUIRelativeLayout>(R.id.rl_container)
            rlContainer?.setRadius(12f.getDp2px().toInt())
            tvQuit?.setOnClickListener {
                dismiss()
                finish()
            }
            tvContinue?.setOnClickListener {
                dismiss()
            }
            imgClose?.run {
                ImageLoader.loadUrlInto(URL_IMAGE_CLOSE,this)
                setOnClickListener {
                    dismiss()
                }
            }
            // Outside taps are ignored, so the user must pick one of the buttons.
            setCanceledOnTouchOutside(false)
        }
    }

    inner class FailDialog(context: Context) :
        AppCompatDialog(context, R.style.BackgroundDimDialogStyle) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_fail)
            val tvReget = findViewById<TextView>(R.id.tvReget)
            val tvAbandom = findViewById<TextView>(R.id.tvAbandom)
            val imgClose = findViewById<ImageView>(R.id.img_close)
            val rlContainer = findViewById<HMUIRelativeLayout>(R.id.rl_container)
            val imgNotice = findViewById<ImageView>(R.id.img_notice)
            rlContainer?.setRadius(12f.getDp2px().toInt())
            // Only closes the dialog and leaves the page open, so the user can click the ad again
            // for another attempt.
            tvReget?.setOnClickListener {
                // 弹窗-重新领取
                dismiss()
            }
            tvAbandom?.setOnClickListener {
                // 弹窗-放弃
                dismiss()
                finish()
            }
            imgClose?.run {
                ImageLoader.loadUrlInto(URL_IMAGE_CLOSE,this)
                setOnClickListener {
                    // 弹窗-关闭
                    dismiss()
                }
            }
            imgNotice?.run {
                ImageLoader.loadUrlInto(URL_IMAGE_NOTICE,this)
            }
            setCanceledOnTouchOutside(false)
        }

    }


}
