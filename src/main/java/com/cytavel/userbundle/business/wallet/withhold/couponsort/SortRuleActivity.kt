package com.cytavel.userbundle.business.wallet.withhold.couponsort

import android.content.Context
import android.content.Intent
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.DragStartListener
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.MyItemTouchHelperCallBack
import com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter.SortRuleAdapter
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.SortRuleViewModel
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRuleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SortRuleActivity : BaseBackActivity(), DragStartListener {

    private var hasChanged: Boolean = false
    private lateinit var sortRuleViewModel: SortRuleViewModel
    private lateinit var adapter: SortRuleAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SortRuleActivity::class.java))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The save runs after the base back handling, and updateSortRule also calls finish once
        // its coroutine completes.
        updateSortRule()
    }

    override fun submitFeedBack(): Int {
        return R.layout.user_activity_coupon_sort_rule
    }

    override fun onAdvertFinished(): Int {
        return R.id.topBar
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun initViews() {
        super.initViews()
        topBar.setOnLeftClickListener { onLeftClick() }
        findViewById<SwitchButton>(R.id.operateSwitch).setOnCheckedChangeListener { buttonView, isChecked -> onOperateSwitchChanged(buttonView, isChecked) }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = SortRuleAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Dragging is wired through the adapter's callback; rows start a drag via onStartDrag on
        // this activity.
        itemTouchHelper = ItemTouchHelper(MyItemTouchHelperCallBack(adapter))
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))

        sortRuleViewModel = ViewModelProvider(this).get(SortRuleViewModel::class.java)
        // The load runs asynchronously; results arrive through the live data observed below.
        coroutine.launch(Dispatchers.Main) {
            sortRuleViewModel.getSortRuleBean()
        }
        // A null bean leaves the switch and list untouched.
        sortRuleViewModel.sortRuleLiveData.observe(this) { onSortRuleLoaded(it) }
    }

    private fun onLeftClick() {
        updateSortRule()
    }

    private fun onOperateSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Marks the rule dirty on every switch change, so toggling twice back to the starting
        // state still counts as a change and is saved.
        setSwitchState(isChecked)
        hasChanged = true
    }

    private fun onSortRuleLoaded(sortRuleBean: SortRuleBean?) {
        sortRuleBean?.let {
            // Updates both the labels and the switch itself, so the switch shows the saved
            // preference on load.
            setSwitchState(it.useExpiringPriority)
            adapter.updateRules(it.orderingRuleList)
        }

    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper.startDrag(viewHolder)
    }

    private fun setSwitchState(isUsed: Boolean) {
        if (isUsed) {
            findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(this, R.color.text_color_333333))
            findViewById<TextView>(R.id.tv_tips).setText(getString(R.string.user_str_setting_coupon_sort_rule0_open_msg))
        } else {
            findViewById<TextView>(R.id.tv_title).setTextColor(ContextCompat.getColor(this, R.color.text_color_999999))
            findViewById<TextView>(R.id.tv_tips).setText(getString(R.string.user_str_setting_coupon_sort_rule0_close_msg))
        }
        findViewById<SwitchButton>(R.id.operateSwitch).isChecked = isUsed
    }

    // Saves the rule only when the switch or the order was changed, then closes the page.
    private fun updateSortRule() {
        coroutine.launch(Dispatchers.Main) {
            // Saves only when the switch was toggled or the adapter reports a reordered list; with
            // neither, the page closes without a request.
            if (hasChanged || adapter.orderChanged) {
                showLoading()
                // Sends the switch's current checked state and the adapter's rule order as they
                // stand now, not the values loaded earlier.
                sortRuleViewModel.upDateSortRule(findViewById<SwitchButton>(R.id.operateSwitch).isChecked, adapter.getRuleTypes())
                hideLoading()
            }
            // Runs after the save returns, so the page closes only once the update call has
            // finished, and also closes when nothing was saved.
            finish()
        }
    }

    fun onEmpty() {

    }
}
