/*
 * Shows a top banner in one of two layouts, both inflated from one resource: a full-width image,
 * or a title row with a left icon and an action button. setTopBannerInfo picks the layout by
 * whether an image URL is given, hides the other one and wires its clicks to the listener. The
 * entrance animation plays only the first time the image layout is shown. Every click reaches
 * onTopBannerClick, except a button click on a closable banner, which reaches onCancel.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.advertbundle.utils.image.ImageLoaderHelper
import com.cytavel.advertbundle.business.bikebottombanner.view.AdvertImageView

class TopBannerView @JvmOverloads constructor(context:Context, attrs: AttributeSet? = null, defStyleAttr:Int=0): LinearLayout(context, attrs, defStyleAttr) {

    var topBannerViewClickListener: TopBannerViewClickListener? = null
    /**
     * Cleared after the first image-layout animation, so later calls skip it; the text layout
     * never animates.
     */
    private var isShowAnim = true

    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_main_top_banner, this)
    }

    /**
     * 设置顶部banner的数据
     */
    fun setTopBannerInfo(title:String?, imgUrl:String?, leftImgUrl:String?, canClose:Boolean, iconResId:Int=-1){
        // A null or empty title drops the whole call, even when an image URL is given, and the
        // view keeps whatever it showed before.
        if(TextUtils.isEmpty(title)) return

        if(imgUrl!=null){
            setImageLayout(imgUrl)
        }else{
            // The emptiness check above guarantees title is non-null here; leftImgUrl may still be
            // null, and then the left icon is left untouched.
            setTextAndImgLayout(title!!, leftImgUrl, canClose, iconResId)
        }
    }

    //设置图片布局参数
    private fun setImageLayout(imgUrl:String){
        findViewById<LinearLayout>(R.id.textAndImgLayout).visibility = View.GONE
        ImageLoaderHelper.loadUrlWithPlaceholder(context, imgUrl, 16, findViewById<AdvertImageView>(R.id.imageView))
        findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.VISIBLE
        if(isShowAnim){
            findViewById<RelativeLayout>(R.id.imageLayout).startAnimation(AnimationUtils.loadAnimation(context, R.anim.ad_anim_top_banner_top_in))
            isShowAnim = !isShowAnim//动画只执行一次
        }

        findViewById<RelativeLayout>(R.id.imageLayout).setOnClickListener {
            topBannerViewClickListener?.onTopBannerClick()
        }
    }

    //设置文字和图标按钮的布局参数
    private fun setTextAndImgLayout(title:String, imgUrl:String?, canCancel:Boolean, errRes:Int){
        // Hiding the image layout lets a banner switch from image mode to text mode on a later
        // call.
        findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.GONE

        imgUrl?.let {
            ImageLoaderHelper.loadUrl(context, it, findViewById<ImageView>(R.id.topLeftImg), errRes)
        }

        findViewById<TextView>(R.id.topText).text = title
        // The icon and the click target follow canCancel: a closable banner shows the cancel icon
        // and calls onCancel, otherwise it shows the more icon and behaves like a row click.
        findViewById<ImageButton>(R.id.topImgBtn).setImageResource(if(canCancel) R.drawable.ad_icon_top_cancel else R.drawable.icon_more)
        findViewById<ImageButton>(R.id.topImgBtn).setOnClickListener {
            if(canCancel){

                topBannerViewClickListener?.onCancel()
            }else{
                topBannerViewClickListener?.onTopBannerClick()
            }
        }

        findViewById<LinearLayout>(R.id.textAndImgLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.textAndImgLayout).setOnClickListener(OnClickListener {
            topBannerViewClickListener?.onTopBannerClick()
        })
    }

    interface TopBannerViewClickListener{
        /**全局顶部banner点击事件*/
        fun onTopBannerClick()
        /**可关闭顶部banner点击事件*/
        fun onCancel()
    }
}
