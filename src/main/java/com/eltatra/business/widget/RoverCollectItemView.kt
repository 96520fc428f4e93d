/*
 * Shows one of the user's collected maps as a card. init inflates the item layout into this
 * FrameLayout, and initCollectView binds a UserMapItemData's cover image via Glide, its name, and
 * a summary line built from its statistics.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.repo.model.entity.UserMapStatistic

class RoverCollectItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.rover_user_collect_item,this,true)
    }

    fun initCollectView(item: UserMapItemData){

        Glide.with(context).load(item.coverUrl).into(findViewById<RoundImageView>(R.id.user_collect_cover_img))
        findViewById<TextView>(R.id.user_collect_name)?.text = item.name

        // A missing statistic falls back to a default-constructed UserMapStatistic, so the summary
        // line is still set.
        val statistic = item.mapStatistic ?: UserMapStatistic()

        // A total of zero shows the empty-collection message; otherwise point and line counts are
        // shown, e.g. 3 and 2 give "3个地点·2条路线".
        val desStr =  if(statistic.totalContentNum == 0){
            "还没有任何内容哦～"
        }else {
            "${statistic.pointNum}个地点·${statistic.lineNum}条路线"
        }

        findViewById<TextView>(R.id.user_collect_desc)?.text = desStr
    }
}
