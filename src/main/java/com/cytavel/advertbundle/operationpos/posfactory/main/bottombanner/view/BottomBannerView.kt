/*
 * A frame that inflates a layout holding two grids and fills them with image cells: the main grid
 * stacks one full-width cell per URL in one column, and the sub grid puts two cells per row. Each
 * set call clears its grid and sets row and column counts, then builds cells through
 * getBottomItemView. That method asks getLayoutParams for spans and margins, which are derived
 * from the grid's current counts. Taps report the cell index to the matching listener. Only the
 * first cell with a non-empty URL built in this view's lifetime animates.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.gridlayout.widget.GridLayout

import com.hello.rover.R
import com.cytavel.advertbundle.utils.image.ImageLoaderHelper
import com.cytavel.advertbundle.business.bikebottombanner.view.AdvertImageView
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ui.util.NoDoubleClickListener2

import kotlinx.android.synthetic.main.ad_view_main_bottom_banner.view.*

/**
 *
 * @ClassName:      [BottomBannerView]
 * @Description:     [底部位带退广告BannerVIew]
 */
class BottomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    //是否显示动画，仅第一个 imageView 创建时显示动画
    private var isShowAnim: Boolean = true

    //主Banner点击监听
    var mainBannerClick: BottomMainBannerClickListener? = null
    //副Banner点击监听
    var subBannerClick: BottomSubBannerClickListener? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.ad_view_main_bottom_banner,this)
    }

    /**
     * 设置主Banner内容
     */
    fun setMainBannerInfo(list:ArrayList<String>){
        // An empty list returns before clearing, so cells already shown stay visible.
        if (list.isEmpty()){
            return
        }
        // Existing cells are cleared first, so calling this again replaces the previous set of
        // cells.
        mainGridLayout.removeAllViews()
        // Counts must be set before adding cells, since getLayoutParams reads them to choose row
        // and column margins.
        mainGridLayout.rowCount = list.size
        mainGridLayout.columnCount = 1
        for(index in list.indices){
            mainGridLayout.addView(getBottomItemView(list.get(index),index,true))
        }
    }

    /**
     * 设置副Banner内容
     */
    fun setSubBannerInfo(list:ArrayList<String>){
        if (list.isEmpty()){
            return
        }
        // The padding entry is appended to the caller's own list.
        if (list.size%2 > 0){
            //由于 图片是以 1.9:1的比例显示,显示的位置是按照 AA/AA/BB/BB....配置的,当存基数个的时候,按偶数补齐显示
            list.add("")
        }
        subGridLayout.removeAllViews()
        // With 3 URLs, the padded size 4 gives 2 rows of 2.
        subGridLayout.rowCount = list.size/2+ (if (list.size%2 > 0) 1 else 0)
        subGridLayout.columnCount = 2
        for(index in list.indices){
            subGridLayout.addView(getBottomItemView(list.get(index),index,false))
        }

    }


    private fun getBottomItemView(url:String?,index:Int,isMainBanner:Boolean):AdvertImageView{
        val advertImageView = AdvertImageView(context)
        advertImageView.setRatio(if (isMainBanner) 3.75 else 1.9)

        val defDrawable = if(isMainBanner) R.drawable.ad_bike_bottom_banner_main_default else R.drawable.ad_bike_bottom_banner_sub_default
        // An empty padding cell gets no image, animation or click listener, but still gets layout
        // params so it fills its grid slot.
        if(!(url.isNullOrEmpty())){
            ImageLoaderHelper.loadUrlWithPlaceholder(
                    context,url, 12, advertImageView, defDrawable)
            // The flag flips to false after the first animation and is never reset, so later cells
            // and later set calls don't animate.
            if (isShowAnim){
                val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.ad_anim_bottom_banner_bottom_in)
                //启动动画
                advertImageView.startAnimation(shakeAnimation)
                //切换当前值
                isShowAnim = !isShowAnim
            }

            // The index is the cell's position in the list passed to the set method. Padding cells
            // have no listener, so reported sub indices stay within the caller's URLs.
            advertImageView.setOnClickListener(object :NoDoubleClickListener2(){
                override fun onNoDoubleClick(view: View) {
                    if (isMainBanner){
                        mainBannerClick?.onMainBannerClick(index)
                    }else{
                        subBannerClick?.onSubBannerClick(index)
                    }
                }
            })
        }
        advertImageView.layoutParams = getLayoutParams(index,isMainBanner)
        return  advertImageView
    }

    // Example: a sub grid with 4 cells has 2 columns and 2 rows. Index 3 falls in row 1, column 1,
    // so it gets a 3dp left margin, 3dp top and 8dp bottom as the last row.
    private fun getLayoutParams(index:Int, isMainBanner:Boolean):GridLayout.LayoutParams{
        val gridLayout = if(isMainBanner) mainGridLayout else subGridLayout
        val columnCount = gridLayout.columnCount
        val layoutParams = GridLayout.LayoutParams()
        // Sub cells use width 0 with column weight 1f, so both columns share the width equally.
        layoutParams.width = if(isMainBanner) GridLayout.LayoutParams.MATCH_PARENT else 0

        val rowIndex = index/columnCount //当前索引所在行

        layoutParams.rowSpec =  GridLayout.spec(rowIndex,1f)

        val columnIndex = index%columnCount //当前索引所在列

        layoutParams.columnSpec =  GridLayout.spec(columnIndex,1f)

        //当列数大于 1的时候,表示显示的是副banner
        if (columnCount>1){
            // With 2 columns, only these two branches apply, leaving a 6dp gap between paired
            // cells.
            if (columnIndex==0){
                //第一列,设置右边距
                layoutParams.rightMargin = DensityUtils.dip2px(context, 3f)
            }else if(columnIndex==columnCount-1){
                //最后一列,设置左边距
                layoutParams.leftMargin = DensityUtils.dip2px(context, 3f)
            }
        }
        //当行数大于 1的时候
        if (gridLayout.rowCount>1){
            // Inner gaps between rows total 6dp; the last row ends with an 8dp bottom margin.
            if (rowIndex==0){
                //第一行,设置上下边距
                layoutParams.topMargin = DensityUtils.dip2px(context, 0f)
                layoutParams.bottomMargin = DensityUtils.dip2px(context, 3f)
            }else if(rowIndex==gridLayout.rowCount-1){
                //最后一行,设置上下边距
                layoutParams.topMargin = DensityUtils.dip2px(context, 3f)
                layoutParams.bottomMargin = DensityUtils.dip2px(context, 8f)
            }else{
                layoutParams.topMargin = DensityUtils.dip2px(context, 3f)
                layoutParams.bottomMargin = DensityUtils.dip2px(context, 3f)
            }
        }else{
            // A single row gets only a bottom margin: 6dp for the main cell, 8dp for a sub row.
            layoutParams.bottomMargin = DensityUtils.dip2px(context, if(isMainBanner) 6f else 8f)
        }
        return layoutParams
    }

    // Receives the index of a tapped main cell; assign mainBannerClick to receive it.
    interface BottomMainBannerClickListener{
        fun onMainBannerClick(position: Int)
    }

    interface BottomSubBannerClickListener{
        fun onSubBannerClick(position: Int)
    }
}
