/*
 * Binds one sign-in day per row, showing a day label, a reward amount, an icon, a background and a
 * text colour chosen from signInStatus. Each bind scans the adapter's whole data list to find the
 * first item with status 0. Only that row gets the large "receiving" icon and highlighted
 * background. Other status-0 rows get the small "need receive" look, and every other row gets the
 * grey "received" look.
 */
package com.cytavel.advertbundle.reward

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.advertbundle.model.BridgeAdRewardBean
import com.cytavel.imageloader.ImageLoader

class AdRewardSignInAdapter : BaseQuickAdapter<BridgeAdRewardBean.OtherInfo.SignInDataItem, BaseViewHolder>(R.layout.ad_item_reward_signin) {
    override fun convert(holder: BaseViewHolder?, item: BridgeAdRewardBean.OtherInfo.SignInDataItem?) {
        // Elvis binds looser than plus, so a missing dayIndex falls back to adapterPosition + 1;
        // for example, position 2 shows 第3天. A null worth shows as "+0".
        holder?.setText(R.id.tvSignInDay, "第${item?.dayIndex ?: (holder?.adapterPosition ?: 0) + 1}天")
        holder?.setText(R.id.tvCount, "+${item?.worth ?: 0}")
        val ivSignInIconBig = holder?.getView<ImageView?>(R.id.ivSignInIconBig)
        val ivSignInIconSmall = holder?.getView<ImageView?>(R.id.ivSignInIconSmall)

        // The return only moves on to the next element; it is the position == -1 test that keeps
        // the first match. For example, statuses [1, 1, 0, 0] give position 2.
        var position = -1
        data.asIterable().forEachIndexed { index, receiveStatusItem ->
            if (receiveStatusItem.signInStatus == 0 && position == -1) {//被领取的位置最小
                position = index
                return@forEachIndexed
            }
        }

        // If no item in the list has status 0, the signInStatus check alone keeps every row out of
        // this branch.
        if (item?.signInStatus == 0 && (holder != null && position == holder.adapterPosition)) {
            ivSignInIconBig?.visibility = View.VISIBLE
            ivSignInIconSmall?.visibility = View.GONE
            ivSignInIconBig?.let { ImageLoader.loadUrlInto("https://static.example/reward_signin_receiving.png", it) }
            holder?.setBackgroundRes(R.id.ivSignInCover, R.drawable.ad_shape_bg_singin0_radius_8)
            holder?.setTextColor(R.id.tvCount, ContextCompat.getColor(mContext, R.color.ad_color_ff5c0a ))
        } else {
            ivSignInIconBig?.visibility = View.GONE
            ivSignInIconSmall?.visibility = View.VISIBLE
            // A null item has no status 0, so it falls through to the "received" image, background
            // and grey text.
            val url = if (item?.signInStatus == 0) {
                "https://static.example/reward_signin_need_receive.png"
            } else {
                "https://static.example/reward_signin_received.png"
            }
            val backgroundRes = if (item?.signInStatus == 0) {
                R.drawable.ad_shape_bg_singin1_radius_8
            } else {
                R.drawable.ad_shape_bg_singin2_radius_8
            }
            val tvColor = if (item?.signInStatus == 0) {
                ContextCompat.getColor(mContext, R.color.ad_color_ff5c0a )
            } else {
                ContextCompat.getColor(mContext, R.color.ad_color_979797)
            }
            ivSignInIconSmall?.let { ImageLoader.loadUrlInto(url, it) }
            holder?.setBackgroundRes(R.id.ivSignInCover, backgroundRes)
            holder?.setTextColor(R.id.tvCount, tvColor)
        }
    }
}
