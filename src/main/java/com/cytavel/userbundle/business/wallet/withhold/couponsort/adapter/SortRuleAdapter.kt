/*
 * Shows SortRule entries in a RecyclerView and lets the rows be reordered through onItemMove.
 * updateRules replaces the list. onBindViewHolder shows each rule's info, and shows a tip on the
 * first row until a preference flag says it was seen. onItemMove swaps entries, sets that flag and
 * marks orderChanged. getRuleTypes then reads the current order back as type values.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRule

import java.util.Collections

class SortRuleAdapter(var context: Context) : RecyclerView.Adapter<SortRuleAdapter.SortRuleViewHolder>(), ItemMoveListener{

    //列表排序及内容
    private val rules = ArrayList<SortRule>()
    //列表排序是否发生了改变
    var orderChanged:Boolean = false
    /**
     * Tip view of the row bound at position 0, kept so onItemMove can hide it; it stays null until
     * that row binds.
     */
    private var tipsView:View?=null

    class SortRuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortRuleViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.user_item_setting_sort_rule, parent, false)
        return SortRuleViewHolder(itemView)
    }

    /**
     * 刷新/更新 列表UI
     */
    fun updateRules(list: List<SortRule>?) = list?.let {
        // A null list changes nothing; otherwise the rules are replaced and every row is redrawn.
        rules.clear()
        rules.addAll(it)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
       return rules.size
    }

    /**
     * 获取最新的排序
     */
    fun getRuleTypes():List<Int>{
        // Returns the types in their current order, so rules of type 3, 1, 2 give [3, 1, 2].
        val mutableList = mutableListOf<Int>()
        rules.forEach {
            mutableList.addAll(listOf(it.type))
        }
        return mutableList
    }

    override fun onBindViewHolder(holder: SortRuleViewHolder, position: Int) {
        val infoView: TextView = holder.itemView.findViewById(R.id.titleView)
        infoView.text = rules[position].info
        val tipsView: TextView = holder.itemView.findViewById(R.id.tipsView)
        // Only the first row can show the tip, and it stays hidden once the preference flag is
        // set.
        if (position == 0) {
            this.tipsView = tipsView
            tipsView.visibility = if (isTipsShown()) View.GONE else View.VISIBLE
        } else {
            tipsView.visibility = View.GONE
        }
    }

    /**
     * 已经展示过tips
     */
    private fun markTipsShown(): PreferenceHelper {
        return PreferenceHelper.getInstance(context, "sp_user_coupon_sort_rule_tips")
                .putBoolean("key_sp_user_coupon_sort_rule_tips", true)
    }

    /**
     * 是否已经展示过tips
     */
    private fun isTipsShown(): Boolean {
        return PreferenceHelper.getInstance(context, "sp_user_coupon_sort_rule_tips")
                .getBoolean("key_sp_user_coupon_sort_rule_tips")
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Any move records the tip as shown and hides it right away, without a rebind.
        markTipsShown()
        tipsView?.visibility=View.GONE
        // Moving from 0 to 1 on [A, B, C] gives [B, A, C].
        Collections.swap(rules, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        orderChanged = true
        return false
    }
}
