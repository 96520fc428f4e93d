/*
 * Shows the right-hand floor list using three row kinds, each with its own layout and model class.
 * convertFloor chooses the binding by the model's runtime class, and any other FloorBaseModel
 * subclass is left unbound. Normal floors and expanded unavailable floors hand their inner
 * RecyclerView to an external binder, together with the row's adapter position as the floor index.
 * If no binder has been set, that inner list is left as it is. Setting a binder after rows are
 * bound does not rebind them, so binders are best set before the data is shown.
 */
package com.cytavel.vehicle.ui.elevator.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.vehicle.ui.elevator.contract.NormalFloorContentBinder
import com.cytavel.vehicle.ui.elevator.contract.UnavailableFloorContentBinder
import com.cytavel.vehicle.ui.elevator.header.FloorHeaderView
import com.cytavel.vehicle.ui.elevator.model.FloorBaseModel
import com.cytavel.vehicle.ui.elevator.model.FloorNearbyNoCarModel
import com.cytavel.vehicle.ui.elevator.model.FloorNormalModel
import com.cytavel.vehicle.ui.elevator.model.FloorUnavailableModel
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.loadImage

class FloorAdapter(data: MutableList<FloorBaseModel>) :
    BaseMultiItemQuickAdapter<FloorBaseModel, BaseViewHolder>(data) {

    private var normalFloorContentBinder: NormalFloorContentBinder? = null
    private var unavailableFloorContentBinder: UnavailableFloorContentBinder? = null

    /**
     * These codes select the inflated layout. The item type each model reports must match the code
     * registered here for its class, or the views looked up in convertFloor will be missing.
     */
    init {
        // 正常的带标题楼层
        addItemType(1, R.layout.item_floor_normal)
        // 附近无车
        addItemType(2, R.layout.item_floor_nearby_no_car)
        // 不可用楼层
        addItemType(3, R.layout.item_floor_unavailable)
    }

    override fun convert(helper: BaseViewHolder, item: FloorBaseModel?) {
        convertFloor(helper, item)
    }

    protected fun convertFloor(helper: BaseViewHolder, model: FloorBaseModel?) {
        when (model) {
            is FloorNormalModel -> convertNormalFloor(helper, model)
            is FloorNearbyNoCarModel -> convertNearbyNoCarFloor(helper, model)
            is FloorUnavailableModel -> convertUnavailableFloor(helper, model)
        }
    }

    private fun convertNormalFloor(holder: BaseViewHolder, model: FloorNormalModel) {
        holder.getView<FloorHeaderView>(R.id.headerView)?.apply {
            model.apply {
                bindData(title, subTitle,selected)
            }
        }
        // holder.adapterPosition can be RecyclerView.NO_POSITION (-1) while updates are pending,
        // and the binder receives that value unchanged.
        val rvContentList = holder.getView<RecyclerView>(R.id.rvContentList)
        if (rvContentList != null) {
            normalFloorContentBinder?.bindContentList(rvContentList, holder.adapterPosition)
        }
    }

    private fun convertNearbyNoCarFloor(holder: BaseViewHolder, model: FloorNearbyNoCarModel) {
        holder.getView<RichTextView>(R.id.rtvFloorTitle)?.apply {
            model.apply {
                // Null fields fall back to an empty title and zero counts, so the counter still
                // renders. For example, null selected and total counts produce "0/0".
                val floorTitle = title ?: RichTextEntity()
                val selected = selectedCount ?: 0
                val total = totalCount ?: 0
                setRichText(buildFloorTitle(floorTitle, selected, total))
            }
        }
        holder.getView<RichTextView>(R.id.rtvDetailTitle)?.apply {
            setRichText(model.detailTitle)
        }
    }

    private fun convertUnavailableFloor(holder: BaseViewHolder, model: FloorUnavailableModel) {
        holder.getView<RichTextView>(R.id.rtvFloorTitle)?.setRichText(model.title)

        val ivExpandSwitcher = holder.getView<ImageView>(R.id.ivExpandSwitcher)
        ivExpandSwitcher?.apply {
            // An expanded floor shows expandArrowUrl and a folded one shows foldArrowUrl. A null
            // URL becomes an empty string before it reaches loadImage.
            val url = if (model.expandStatus == true) model.expandArrowUrl ?: "" else model.foldArrowUrl ?: ""
            loadImage(url)
        }

        val contentList = holder.getView<RecyclerView>(R.id.rvContentList)
        contentList?.apply {
            // A null expandStatus counts as folded. The inner list is then hidden and the binder
            // is not called.
            if (model.expandStatus == true) {
                visibility = View.VISIBLE
                unavailableFloorContentBinder?.bindContentList(this, holder.adapterPosition)
            } else {
                visibility = View.GONE
            }
        }
        // Registers the header as a child view, so clicks on it go to BaseQuickAdapter's
        // item-child click listener. This is how expanding and folding is triggered from outside
        // the adapter.
        holder.addOnClickListener(R.id.llFloorUnavailableHeader)
    }


    /**
     * The detail list is copied before the counter is appended, so the caller's entity is not
     * changed. For example, selected 3 and total 5 append a gray 10sp "3/5". A selected count of 6
     * with a total of 5, or a negative selected count, adds nothing.
     */
    private fun buildFloorTitle(originTitle: RichTextEntity, selected: Int, total: Int): RichTextEntity {
        val detailList = originTitle.richTextDetailList.toMutableList()
        if (selected >= 0 && selected <= total) {
            detailList.add(
                RichTextDetail("${selected}/${total}", "#879099", textFontSize = 10.0F)
            )
        }
        return RichTextEntity(richTextDetailList = detailList)
    }

    /**
     * Replaces any earlier binder. The new binder only affects rows bound after this call.
     */
    fun setNormalFloorContentBinder(binder: NormalFloorContentBinder) {
        normalFloorContentBinder = binder
    }

    fun setUnavailableFloorContentBinder(binder: UnavailableFloorContentBinder) {
        unavailableFloorContentBinder = binder
    }
}
