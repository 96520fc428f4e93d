/*
 * Shows card entries, held as string-keyed maps, in a RecyclerView with four row layouts: a
 * single-business MagicBoxLayout rendered from mUrl, an all-business NewCardAllItemView, a
 * recommendation rendered from the entry's own styleUrl, and a trailing footer when hasMore is
 * set. getItemViewType picks the layout from map keys plus cardStatus and showGuid. setBizData,
 * setTabListener and setShowFooter only store values, so they take effect on the next bind, such
 * as the one setData triggers.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.TabSelectListener
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.weiget.NewCardAllItemView

class NewCardItemAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * The card status from setData. Values 0 and 1 change how hasLogo and hasGuid choose row
     * types.
     */
    private var cardStatus:Int = 0

    private var showGuid:Boolean ? = false

    private var hasMore:Boolean = false

    var context:Context = context

    private var selectedTab:CardTabItem = CardTabItem("全部", 100)

    private var listener:TabSelectListener? = null

    /**
     * Entries in display order. The footer is not stored here; it is one extra position.
     */
    private var items:MutableList<HashMap<String,Any?>?> = ArrayList()

    private var footerViewHolder:FooterViewHolder? = null

    private var mUrl:String? = null

    private var showFooter:Boolean = true

    companion object {
        const val TYPE_SINGLE_BIZ = 0;
        const val TYPE_ALL_BIZ = 1
        const val TYPE_RECOMMEND = 2
        const val TYPE_FOOTER = 3
    }

    /**
     * The else branch serves TYPE_RECOMMEND, the only other type getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_SINGLE_BIZ -> {
                val view = LayoutInflater.from(context).inflate(R.layout.user_item_new_card_item_default_layout, parent, false)
                return SingleBizViewHolder(view)
            }
            TYPE_ALL_BIZ -> {
                val view = LayoutInflater.from(context).inflate(R.layout.user_item_new_card_all_item_default, parent, false)
                return AllBizViewHolder(view)
            }
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.user_item_new_card_footer, parent, false)
                footerViewHolder = FooterViewHolder(view)
                return footerViewHolder!!
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.user_item_new_card_item_reco_layout, parent, false)
                return RecommendViewHolder(view)
            }
        }
    }


    override fun getItemCount(): Int {
        // Counts one footer slot when hasMore is set. For example, 10 entries with hasMore give
        // 11, and position 10 is the footer.
        return items?.size?.plus(if(hasMore){1}else{0})?:0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SingleBizViewHolder -> {
                // getOrNull returns the stored map itself, so these puts change the entry kept in
                // items, not a copy.
                val dslData = items.getOrNull(position)?.apply {
                    put("businessName",selectedTab.businessName)
                    put("businessType",selectedTab.businessType)
                    put("cardStatus",cardStatus)
                }
                val singleBizHolder = holder as SingleBizViewHolder
                // Every single-business row renders from the shared mUrl, and a null container
                // skips rendering.
                singleBizHolder.layout?.loadByUrl(mUrl, dslData, null, SingleLoadListener(), null)
            }
            is AllBizViewHolder -> {
                val dslData = items.getOrNull(position)
                val allBizHolder = holder as AllBizViewHolder
                allBizHolder.allView?.apply {
                    this.listener = this@NewCardItemAdapter.listener
                    setBizData(dslData, cardStatus)
                }
            }
            is FooterViewHolder -> {
                val footerViewHolder = holder as FooterViewHolder
                footerViewHolder.textView?.apply {
                    text = if (showFooter) {
                        context.getString(R.string.user_new_card_has_more)
                    } else {
                        ""
                    }
                    visibility = if (showFooter) View.VISIBLE else View.GONE
                }
            }
            is RecommendViewHolder -> {
                val recommendHolder = holder as RecommendViewHolder
                val dslData = items.getOrNull(position)
                // Entries flagged recommendFirst or recommendLast get the title or bottom section
                // made visible. Absent or non-Boolean flags change nothing.
                bindRecommend(dslData,recommendHolder)
                dslData?.apply {
                    put("businessName",selectedTab.businessName)
                    put("businessType",selectedTab.businessType)
                    put("cardStatus",cardStatus)
                }
                // Unlike single-business rows, each recommendation renders from its own styleUrl;
                // a missing or non-String value gives a null url.
                recommendHolder.dslContainer?.loadByUrl(dslData?.get("styleUrl") as? String, dslData, null, RecommendLoadListener(), null)
            }
        }
    }

    private fun bindRecommend(map:HashMap<String,Any?>?,holder:RecommendViewHolder) {
        if(map?.get("recommendFirst") as? Boolean == true) {
            holder.titleLayout?.visibility = View.VISIBLE
        }
        if(map?.get("recommendLast") as? Boolean == true) {
            holder.bottomLayout?.visibility = View.VISIBLE
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Checks run in order: the footer beats everything, an image beats logo and guid, and any
        // leftover row is single-business. For example, cardStatus 1 with showGuid false and no
        // image yields TYPE_ALL_BIZ even without a logo key.
        return when {
            //最后一个位置，则为footer布局
            hasMore && position == itemCount-1 -> {
                TYPE_FOOTER
            }
            hasImage(position) ->{
                TYPE_RECOMMEND
            }
            hasLogo(position) ->{
                TYPE_ALL_BIZ
            }
            hasGuid(position) -> {
                TYPE_SINGLE_BIZ
            }
            else -> {
                TYPE_SINGLE_BIZ
            }
        }
    }

    private fun hasLogo(position:Int):Boolean {
        // With cardStatus 0 the entry's logo key decides. With cardStatus 1 the showGuid flag
        // decides for every row, and a null showGuid matches neither true nor false.
        return (items.getOrNull(position)?.get("logo") != null && cardStatus == 0) ||
                (cardStatus == 1 && showGuid == false)
    }

    private fun hasGuid(position:Int):Boolean {
        return (items.getOrNull(position)?.get("guid") != null && cardStatus == 0) ||
                (cardStatus == 1 && showGuid == true)
    }

    private fun hasImage(position:Int):Boolean {
        return (items.getOrNull(position)?.get("image") != null)
    }

    fun setData(data:List<HashMap<String,Any?>?>?, cardStatus:Int,hasMore:Boolean,showGuide:Boolean? = false) {
        this.hasMore = hasMore
        this.showGuid = showGuide
        this.cardStatus = cardStatus
        // Replaces the whole list and refreshes everything. Null or empty data leaves the list
        // empty, while the footer slot still follows hasMore.
        items.clear()
        data?.let {
            if(data.isNotEmpty()) {
                items.addAll(data!!)
            }
        }
        notifyDataSetChanged()
    }

    fun appendData(data:List<HashMap<String,Any?>?>?) {
        if(data.isNullOrEmpty()) {
            return
        }
        val oldSize = items.size
        items.addAll(data)
        // With no earlier entries a full refresh is used; otherwise only the new range is
        // announced. For example, 10 existing entries plus 5 new ones notify positions 10 to 14.
        if(oldSize <= 0) {  // 原来无数据
            notifyDataSetChanged()
        }else{              // 原来有数据
            try {
                notifyItemRangeInserted(oldSize, data.size)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the render url and the selected tab without refreshing. Rows already bound keep the
     * old values until they are rebound.
     */
    fun setBizData(url:String? ,bizData:CardTabItem) {
        mUrl = url
        selectedTab = bizData
    }


    fun setTabListener(listener:TabSelectListener?) {
        this.listener = listener
    }

    /**
     * Null until a footer holder has been created. After that, it finds the footer TextView in the
     * most recently created holder.
     */
    val footerView get() = footerViewHolder?.itemView?.findViewById<TextView>(R.id.newCardItemViewFooter)

    fun setShowFooter(show:Boolean) {
        showFooter = show
    }

    inner class SingleBizViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var layout: MagicBoxLayout? = null
        init {
            layout = itemView.findViewById(R.id.newCardItemDslContainer)
        }
    }

    inner class AllBizViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var allView:NewCardAllItemView? = null
        init {
            allView = itemView.findViewById(R.id.newCardAllItemView)
        }
    }

    inner class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var textView:TextView? = null
        init {
            textView = itemView.findViewById<TextView>(R.id.newCardItemViewFooter)
        }
    }

    inner class RecommendViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        var titleLayout:LinearLayout? =null
        var bottomLayout:View? =null
        var dslContainer:MagicBoxLayout? = null
        init {
            titleLayout = itemView.findViewById(R.id.newCardRecoTitleLayout)
            bottomLayout = itemView.findViewById(R.id.newCardRecoBottomLayout)
            dslContainer = itemView.findViewById(R.id.newCardRecoItemDslContainer)
        }
    }

    /**
     * Load success and failure are both ignored, and no adapter state changes either way.
     */
    class SingleLoadListener: LoadCallback {
        override fun onLoadSuccess() {

        }

        override fun onLoadFailed(code: Int, msg: String?) {
        }

    }

    class RecommendLoadListener: LoadCallback{
        override fun onLoadFailed(code: Int, msg: String?) {

        }

        override fun onLoadSuccess() {

        }

    }
}
