/*
 * Shows a list of feedback business types and lets the user pick one. initViews connects the
 * RecyclerView to MyAdapter, binds the presenter and asks it for the types that match the
 * businessType extra. The presenter answers through showBusinessList, which replaces the adapter
 * data. A tap does one of two things. When the screen was opened through startForResult, it
 * returns the chosen type, name and labels to the caller. Otherwise it marks that row selected and
 * opens FeedbackNewActivity, passing on any image path given to start.
 */
package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.presenter.FeedBackBusinessContract
import com.cytavel.userbundle.business.feedback.presenter.FeedBackBusinessPresenter
import java.io.Serializable

/**
 * 选择反馈业务类型
 */
class SelectBusinessActivity : BaseActivity(), FeedBackBusinessContract.FeedBackBusinessView {

    companion object {
        /**
         * onItemClick puts the result extras into the returned Intent under these three public
         * keys, so callers of startForResult must read them with the same strings.
         */
        const val bizTypeKey = "bizType"
        const val bizNameKey = "bizNAME"
        const val bizLabelsKey = "bizLabels"
        private const val isForResultKey = "isForResult"
        private const val keyImage = "key_image"
        private const val businessTypeKey = "businessType"

        @JvmStatic
        fun start(context: Context, businessType: Int = 0, imagePath: String? = null) {
            val starter = Intent(context, SelectBusinessActivity::class.java)
            starter.putExtra(businessTypeKey, businessType)
            starter.putExtra(keyImage, imagePath)
            context.startActivity(starter)
        }

        /**
         * Sets isForResult, so a tap finishes this screen with RESULT_OK and the caller receives
         * the result under requestCode. No image path is passed on this route.
         */
        fun startForResult(activity: Activity, businessType: Int, requestCode: Int) {
            val starter = Intent(activity, SelectBusinessActivity::class.java)
            starter.putExtra(businessTypeKey, businessType)
            starter.putExtra(isForResultKey, true)
            activity.startActivityForResult(starter, requestCode)
        }

    }

    private lateinit var myAdapter: MyAdapter
    /**
     * Built lazily on first use in initViews, where bindPresenter runs before the first
     * showBusinessType request.
     */
    val presenter: FeedBackBusinessPresenter by lazy {
        FeedBackBusinessPresenter(this, this)
    }

    override fun shouldSetupStatusBar() = true

    override fun onStart() {
        super.onStart()
        UbtTracker.getInstance().track(PageViewEvent("平台", "APP_我有建议_业务选择"))
    }

    override fun submitFeedBack() = R.layout.user_activity_feedback_select_biz

    override fun initViews() {
        myAdapter = MyAdapter(R.layout.user_item_suggest_select_biz, mutableListOf())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = myAdapter

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds a 2dp gap below every row, converted to pixels for the current screen
                // density.
                outRect.set(0, 0, 0, DensityUtils.dp2px(this@SelectBusinessActivity, 2f))
            }
        })
        bindPresenter(presenter)
        // -1 is used only when the extra is absent, which both start and startForResult prevent
        // because they always put businessType.
        presenter.showBusinessType(intent.getIntExtra(businessTypeKey, -1))
        myAdapter.addHeaderView(LayoutInflater.from(this).inflate(R.layout.user_item_header_select_biz, null))
        myAdapter.setOnItemClickListener { baseAdapter, view, position -> onItemClick(baseAdapter, view, position) }
        findViewById<TopBar>(R.id.topBar).setOnLeftClickListener { onBackClick() }
    }

    private fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val biz = baseAdapter.getItem(position) as BizEntity
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "mySuggestion", "suggestion_business_info").apply { putBusinessInfo(businessTypeKey, biz.type) })
        if (intent.getBooleanExtra(isForResultKey, false)) {
            Intent().also {
                it.putExtra(bizTypeKey, biz.type)
                it.putExtra(bizNameKey, biz.name)
                // The cast to Serializable makes putExtra pick its Serializable overload, so the
                // label list travels in the result Intent.
                it.putExtra(bizLabelsKey, biz.commonType as Serializable)
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        } else {
            // Clears every row's flag so that only the tapped row shows as selected. The full
            // refresh then redraws all rows with their new colours.
            myAdapter.data.forEach {
                it.select = false
            }
            biz.select = true
            baseAdapter.notifyDataSetChanged()
            // The image path given to start is passed on, and it is null when none was supplied.
            FeedbackNewActivity.start(this, biz.type, biz.name, biz.commonType, intent.getStringExtra(keyImage))
        }
    }

    private fun onBackClick() {
        finish()
    }

    override fun showBusinessList(list: List<BizEntity>) {
        // replaceData swaps the whole list, so a repeated answer from the presenter does not
        // duplicate rows.
        myAdapter.replaceData(list)
    }

    fun onEmpty() {

    }

    inner class MyAdapter(
        resId: Int,
        list: MutableList<BizEntity?>
    ) : BaseQuickAdapter<BizEntity, BaseViewHolder>(resId, list) {

        override fun convert(helper: BaseViewHolder, item: BizEntity?) {
            bindBusiness(helper, item)
        }

        /**
         * Binds the name, the formatted labels and the selected state. A null item shows no name,
         * an empty subtitle and the unselected colours.
         */
        protected fun bindBusiness(helper: BaseViewHolder, business: BizEntity?) {
            helper.setText(R.id.tvName, business?.name)
            // The subtitle is always written, empty when there are no labels, so a recycled row
            // never keeps text from the item it showed before.
            helper.setText(R.id.tvSubTitle, business?.commonType?.let { formatCommonType(it) } ?: "")
            helper.itemView.isSelected = business?.select ?: false
            // Both branches set the colours because rows are recycled. Without the else branch,
            // white text from a selected row would remain on an unselected item.
            if (business?.select == true) {
                helper.setTextColor(R.id.tvName, resources.getColor(R.color.white))
                helper.setTextColor(R.id.tvSubTitle, resources.getColor(R.color.white))
            } else {
                helper.setTextColor(R.id.tvName, resources.getColor(R.color.text_color_242729))
                helper.setTextColor(R.id.tvSubTitle, resources.getColor(R.color.text_color_5A6066))
            }
        }

        // Shows at most the first three labels
        private fun formatCommonType(list: MutableList<String>) =
            if (list.size <= 3) {
                list.joinToString("、")
            } else {
                // Example: ["A","B","C","D"] gives "A、B、C". subList is a view, so the caller's
                // list is left unchanged.
                list.subList(0, 3).joinToString("、")
            }

    }
}
