/*
 * Renders the member-center header: level card, growth progress, user avatar and a four-column
 * grid of member rights. bindHeadInfo trims the rights list for display and binds level data. It
 * also wires clicks that open the detail screens with the full list. listDiffer is handed this
 * view as its ListUpdateCallback, so the four on* callbacks forward its range updates to
 * rightAdapter. updateListProperty triggers that dispatch against the list submitted by
 * bindHeadInfo. Shift by the header count to hit the right adapter rows.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import com.hello.rover.R
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.imageloader.loadUrl
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipRightAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.diff.PropertyListDiffer
import com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext.DateFormatter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.VipDetailActivity
import kotlinx.android.synthetic.main.vip_view_head_info.view.*

class VipInfoHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ListUpdateCallback {
    // Created with this view as the callback, so differ updates land in onInserted, onRemoved,
    // onMoved and onChanged below.
    private val listDiffer = PropertyListDiffer(this)
    private val rightAdapter = VipRightAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.vip_view_head_info, this)
        rightRecyclerView.adapter = rightAdapter
        // Rights are laid out four per row, so a trimmed list of eight fills two rows.
        rightRecyclerView.layoutManager = GridLayoutManager(context,4)

    }

    fun bindHeadInfo(level: UserLevelEntity?, list: List<PropertyEntity>?) {

         // A null list leaves the grid and differ untouched; the click listeners below are still
         // rebound.
         list?.let {
            // Show the first seven rights plus the last one, which aggregates the rest
            val displayProperty = if (list.size > 8) {
                // For example, with 12 rights the indices 0–6 and 11 are kept, giving 8 items.
                // Exactly 8 rights pass through unchanged and none is flagged.
                list.slice(listOf(0, 1, 2, 3, 4, 5, 6, list.size - 1)).apply {
                    // slice copies the list but not its elements, so the flag is set on the same
                    // entity that is in the full list too.
                    last().polymerize = true
                }
            } else {
                list
            }
            listDiffer.submitList(displayProperty as MutableList<PropertyEntity>)
            rightAdapter.setNewData(displayProperty)
        }
        level?.apply {
            bindLevelInfo(this)
        }
        // Listeners are replaced on every call and capture this call's level and list. The card
        // passes the header view and index 0; growth passes its own layout and index 1.
        cardLayout.setOnClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新","APP_我的_会员中心首页新_会员背景卡"))
            startVipDetail(level, list, this, 0)
        }

        growLayout.setOnClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新","APP_我的_会员中心首页新_成长值查看明细"))
            startVipDetail(level, list, it, 1)
        }
        rightAdapter.setOnItemClickListener { _, view, position ->
            val moduleName = HashMap<String, String>()
            (rightAdapter.getItem(position) as? PropertyEntity)?.apply {
                propName?.let {
                    moduleName.put("权益名称", it)
                }
            }
            UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心首页新","APP_我的_会员中心首页新_权益").apply {
                (rightAdapter.getItem(position) as? PropertyEntity)?.propName?.let {
                    putBusinessInfo("权益名称", it)
                }
            })
            // Copies the full list, not the trimmed one, into an ArrayList because
            // putParcelableArrayList needs that type.
            val array = ArrayList<PropertyEntity>()
            if (list != null) {
                for (data in list) {
                    array.add(data)
                }
            }
            val bundle = Bundle()
            bundle.putParcelableArrayList("list", array)
            // extraText holds the current level's guid, set in bindLevelInfo. It stays unset if no
            // level has been bound yet.
            bundle.putString("levelGuid",rightAdapter.extraText)
            bundle.putInt("index", position)
            // Lets the detail screen know the tapped item is the aggregated last entry. Its
            // position (7) does not match its index in the full list.
            bundle.putBoolean("polymerize", (rightAdapter.getItem(position) as? PropertyEntity)?.polymerize ?: false)
            val intent = Intent(view?.context, RightDetailActivity::class.java)
            intent.putExtras(bundle)
            view?.context?.startActivity(intent)
        }
        TextViewCompat.getAutoSizeTextType(userNameTv)
    }

    fun updateListProperty(list: List<PropertyEntity>?) {
        list?.let {
            // Only the null check uses the list; the differ dispatches updates for what it was
            // given in submitList.
            listDiffer.dispatchUpdates()
        }
    }

    private fun startVipDetail(
        level: UserLevelEntity?, list: List<PropertyEntity>?,
        view: View,
        index: Int
    ) {
        val intent = Intent(view.context, VipDetailActivity::class.java)
        val bundle = Bundle()
        list?.let {
            val array = ArrayList<PropertyEntity>()
            for (data in it) {
                array.add(data)
            }
            // The properties and level extras are added only when non-null; index is always added.
            bundle.putParcelableArrayList("properties", array)
        }
        level?.let {
            bundle.putParcelable("level", level)
        }
        bundle.putInt("index", index)
        intent.putExtras(bundle)
        view.context.startActivity(intent)
    }

    private fun bindLevelInfo(it: UserLevelEntity) {
        val guaranteeValue: Int = it.currentLevel?.growthPoint ?: 0
        val upgradeValue = it.nextLevel?.growthPoint ?: 0
        // Texts are set only for positive values, so a zero or missing growth point leaves the
        // text the layout already had.
        if (guaranteeValue > 0) {
            keepLevelText.text = "保级值$guaranteeValue"
        }
        if (upgradeValue > 0) {
            upgradeLevelText.text = "升级值$upgradeValue"
        }

        it.nextLevel?.apply {
            // The arc's maximum is the next level's threshold. When there is no next level, the
            // current level's threshold is used instead, below.
            progress.setMaxProgress(this.growthPoint)
        }

        it.currentLevel?.apply {
            bgView.setBackgroundColor(this.color)
            this.bgImg?.let {
                bgView.loadUrl(it)
            }
            cardTv.text = this.levelName
            contentTv.text = this.levelDesc
            progress.setArcBgColor(color)
            // The point marker sits at the current level's threshold. For example, with current
            // 1000, next 3000 and currentPoint 1800: max 3000, marker 1000, progress 1800.
            progress.setPointProgress(growthPoint.toFloat())
            rightAdapter.extraText = guid
        }
        if (it.nextLevel == null) {
            it.currentLevel?.let { current ->
                progress.setMaxProgress(current.growthPoint)
            }
        }
        progress.setProgress(it.currentPoint)
        growCountTv.text = it.currentPoint.toString()
        // Produces text like "(03.15号 到期)" from endDate using DateFormatter's MM.dd pattern.
        expireTv.text =
            "(" + DateFormatter.formatDate(it.endDate, "MM.dd") + "号 到期)"

    }

    fun bindUserInfo(user: UserInfo?) {
        user?.let {
            userNameTv.text = it.nickName
            // A non-empty portrait URL wins. Otherwise sex 0 picks the male default, 1 the female
            // default, and any other value the neutral one. All are circle-cropped.
            if (!TextUtils.isEmpty(user?.headPortrait)) {
                user?.headPortrait?.let {
                    avatarIv.loadStrategy(
                        ImageOptions.ImageOptionsBuilder().withScale(Config.SCALE.CIRCLE_CORP).toUrlRequest(it)
                    )
                }
            } else if ((user.sex == 0)) {
                avatarIv.loadStrategy(
                    ImageOptions.ImageOptionsBuilder().withScale(Config.SCALE.CIRCLE_CORP).toResourceRequest(R.drawable
                        .user_headimg_man)
                )
            } else if (user.sex == 1) {
                avatarIv.loadStrategy(
                    ImageOptions.ImageOptionsBuilder().withScale(Config.SCALE.CIRCLE_CORP).toResourceRequest(R.drawable
                        .user_headimg_woman)
                )
            } else {
                avatarIv.loadStrategy(
                    ImageOptions.ImageOptionsBuilder().withScale(Config.SCALE.CIRCLE_CORP).toResourceRequest(R.drawable
                        .user_headimg_nuetral)
                )
            }


        }


    }

    // Differ positions count only right items, so each callback adds headerLayoutCount. For
    // example, with one header, an insert at 2 notifies adapter row 3.
    override fun onInserted(position: Int, count: Int) {

        rightAdapter.notifyItemRangeInserted(position+rightAdapter.headerLayoutCount, count)

    }

    override fun onRemoved(position: Int, count: Int) {

        rightAdapter.notifyItemRangeRemoved(position+rightAdapter.headerLayoutCount, count)


    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        rightAdapter.notifyItemMoved(fromPosition+rightAdapter.headerLayoutCount, toPosition+rightAdapter.headerLayoutCount)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        rightAdapter.notifyItemRangeChanged(position+rightAdapter.headerLayoutCount, count,payload)

    }
}
