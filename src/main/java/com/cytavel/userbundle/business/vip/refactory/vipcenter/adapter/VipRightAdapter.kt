/*
 * Binds PropertyEntity rows to vip_recycler_item_right in one of three forms. A polymerize item
 * becomes a "more" entry, a locked item shows the lock drawable, and an unlocked item shows its
 * propActiveIcon. The constructor flag hideBadge turns the gift badge off for every row of the
 * adapter, whatever the item says. Each branch sets rightIv, contentTv and the badge visibility,
 * so a recycled row does not keep old values.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadResource
import com.cytavel.imageloader.loadStrategy
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * 首页会员权益列表适配器
 */
class VipRightAdapter(val hideBadge: Boolean = false) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.vip_recycler_item_right) {

    var extraText: String? = null
    public override fun convert(helper: BaseViewHolder, item: Any) {
        bindProperty(helper, item as PropertyEntity)
    }

    protected fun bindProperty(helper: BaseViewHolder, item: PropertyEntity) {
        helper.itemView.apply {
             // A polymerize item ignores its own fields: it shows the more icon, the
             // vip_equity_more string and no badge.
             if(item.polymerize){
                 findViewById<TextView>(R.id.badgeTv).visibility=View.GONE
                 findViewById<ImageView>(R.id.rightIv).loadResource(R.drawable.vip_icon_more)
                 findViewById<TextView>(R.id.contentTv).text=ViewUtil.getString(findViewById<TextView>(R.id.contentTv), R.string.vip_equity_more)
            }else{
                 // All four checks must pass for the badge to show. For example, a non-empty
                 // badgeTitle with hasGift() true, isGiftTaken() false and hideBadge false gives
                 // VISIBLE; if any one fails, the result is GONE. The text on the next line is set
                 // even while the badge is hidden.
                 findViewById<TextView>(R.id.badgeTv).visibility=if(!TextUtils.isEmpty(item.badgeTitle)&&item.hasGift()&&!item.isGiftTaken() && !hideBadge) View.VISIBLE else View.GONE
                 findViewById<TextView>(R.id.badgeTv).text=item.badgeTitle
                 // If the item is unlocked but propActiveIcon is null, rightIv is cleared so it
                 // does not show the image of the recycled row.
                 if (!item.isLock()) {
                     val activeIcon = item.propActiveIcon
                     if (activeIcon != null) {
                         findViewById<ImageView>(R.id.rightIv).loadStrategy(ImageRequestConfig.Builder(activeIcon)
                             .withScale(Config.SCALE.CIRCLE_CORP)
                             .build())
                     } else {
                         findViewById<ImageView>(R.id.rightIv).setImageDrawable(null)
                     }
                }else{
                     findViewById<ImageView>(R.id.rightIv).loadResource(R.drawable.vip_icon_prop_lock)
                 }
                 findViewById<TextView>(R.id.contentTv).text = item.propName
             }
        }
    }
}
