/*
 * Shows a three-column grid menu of card business tabs over a cover view and reports the user's
 * choices through MenuListener. The host should call setListener before setBizViewData, because
 * the marked tab is read from getSelectedIndex when the adapter is built; with no listener, index
 * 0 is used. Tapping the cover or the cross asks the listener to dismiss. Tapping a grid item
 * dismisses the menu and then reports the position. Later, updateMenu re-reads the selected index
 * to move the mark without rebuilding the adapter.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.coupon.mycoupon.utils.SpacesItemDecoration
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardBizMenuAdapter
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.utils.DelayUtils

class NewCardBizMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    private var whiteViewLayout: LinearLayout? = null
    private var menuRecycler: RecyclerView? = null
    private var cancelIcon: ImageView? = null
    private var coverView: TextView? = null

    private var listener: MenuListener? = null

    /**
     * Callbacks from the host. getSelectedIndex is read each time the menu builds or refreshes its
     * mark, so it must be a valid index into the list passed to setBizViewData.
     */
    interface  MenuListener{
        fun getSelectedIndex(): Int
        fun onItemSelected(position: Int)
        fun onDismiss()
    }
    /**
     * 12dp converted to pixels on first use, which happens when the first item decoration is
     * added.
     */
    private val marginSize: Int by lazy { DensityUtils.dp2px(context, 12f) }

    private var adapter: NewCardBizMenuAdapter? = null
    /**
     * Holds the last list passed to setBizViewData. updateMenu indexes into this list with the
     * listener's selected index.
     */
    private var items: ArrayList<CardTabItem> = ArrayList()

    init {
        LayoutInflater.from(context).inflate(R.layout.user_new_card_biz_menu, this, true)
        initViews()
    }

    private fun initViews() {
        whiteViewLayout = rootView?.findViewById(R.id.bizWhiteViewLayout)
        cancelIcon = rootView?.findViewById(R.id.bizNewCrossCancel)
        menuRecycler = rootView?.findViewById(R.id.bizNewMenuItem)
        coverView = rootView?.findViewById(R.id.bizNewCover)

        cancelIcon?.setOnClickListener {
            onCancelClick(it)
        }

        coverView?.setOnClickListener {
            onCoverClick(it)
        }

        // Swallows clicks so they don't reach the cover behind the menu
        whiteViewLayout?.setOnClickListener {
            onWhiteLayoutClick(it)
        }

    }

    private fun onWhiteLayoutClick(view: View?) {

    }

    /**
     * The cover and the cross both send dismissal through DelayUtils.runDelayed instead of calling
     * onDismiss directly.
     */
    private fun onCoverClick(view: View?) {
        DelayUtils.runDelayed {
            listener?.onDismiss()
        }
    }

    private fun onCancelClick(view: View?) {
        DelayUtils.runDelayed {
            listener?.onDismiss()
        }
    }

    fun setBizViewData(newItems: ArrayList<CardTabItem>) {
        items = newItems
        // An empty list only replaces items. The layout manager and any adapter from an earlier
        // call stay as they were.
        if(items.isNotEmpty()) {
            val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            menuRecycler?.layoutManager = manager
            // The decoration is added only once to the same RecyclerView, so repeated calls keep
            // the same spacing.
            if (menuRecycler?.itemDecorationCount == 0) {
                menuRecycler?.addItemDecoration(SpacesItemDecoration(3, marginSize))
            }

            val index = listener?.getSelectedIndex() ?: 0
            val item = items[index]
            // The adapter gets the whole list plus the businessType of the selected entry, which
            // it uses to mark the current tab. For example, index 2 passes items[2].businessType.
            adapter = NewCardBizMenuAdapter(items, item.businessType)
            menuRecycler?.adapter = adapter

            adapter?.setOnItemClickListener { quickAdapter, view, position ->
                onItemClick(quickAdapter, view, position)
            }
        }
    }

    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // The listener gets onDismiss first, then onItemSelected with the clicked adapter
        // position.
        listener?.onDismiss()
        listener?.onItemSelected(position)
    }

    fun updateMenu(){
        val index = listener?.getSelectedIndex() ?: 0
        if(items.isNotEmpty()){
            val item = items[index]
            if (item != null) {
                // Only the marked businessType changes here, so the same list and adapter instance
                // are kept.
                adapter?.updateBusinessType(item.businessType)
            }
        }

    }

    fun setListener(listener: MenuListener?) {
        this.listener = listener
    }
}
