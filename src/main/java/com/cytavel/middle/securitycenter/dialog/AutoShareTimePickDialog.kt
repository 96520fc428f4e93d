/*
 * Lets the user pick a daily start and end hour on three wheels and reports the range through an
 * optional callback. newInstance stores the initial times in arguments. onCreate reads them back,
 * defaulting each to "00:00". onViewCreated builds the wheels and preselects those values. Wheel
 * listeners keep startTime and endTime current, and the confirm button turns them into a range for
 * the callback before dismissing.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.middle.securitycenter.adapter.ListWheelAdapter
import kotlinx.android.synthetic.main.dialog_sc_auto_share_pick_time.*

class AutoShareTimePickDialog : SCBaseDialog() {

    // Receives the chosen range on confirm. If it is still null, confirm only dismisses and the
    // choice is dropped.
    private var onTimeSelected:((startTime:String,endTime:String)->Unit)? = null

    fun setOnTimeSelectedListener(block: ((startTime: String, endTime: String) -> Unit)?) {
        this.onTimeSelected = block
    }

    fun getOnTimeSelectedListener(): ((startTime: String, endTime: String) -> Unit)? {
        return onTimeSelected
    }

    // These hold the current selection as the exact display strings from the wheel item lists, not
    // as parsed times.
    private var startTime:String = ""
    private var endTime:String = ""

    override fun onResume() {
        super.onResume()
        attachBottomSheetCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = arguments?.getString(START_TIME_KEY) ?: "00:00"
        endTime = arguments?.getString(END_TIME_KEY) ?: "00:00"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val startItems  = ArrayList<String>()
        activity.resources.getStringArray(R.array.sc_auto_share_hour).forEach {
            startItems.add(it)
        }
        // This extra last start item stands for the whole day. Choosing it hides the end wheels
        // and makes confirm report 00:00 to 24:00.
        startItems.add("全天开启")


        val middleItems  = ArrayList<String>()
        middleItems.add("到")

        val endItems  = ArrayList<String>()
        activity.resources.getStringArray(R.array.sc_auto_share_hour).forEach {
            endItems.add(it)
        }
        // The end list repeats the hour array and adds 24:00, so a range can end at 24:00, which
        // the start list lacks.
        endItems.add("24:00")



        // Initial times are matched by exact string equality, so they must use the same text as
        // the wheel items.
        var initStartIndex = startItems.indexOf(startTime)
        var initEndIndex = endItems.indexOf(endTime)

        startWheel.setTextSize(17f)
        middleWheel.setTextSize(17f)
        endWheel.setTextSize(17f)

        startWheel.setLineSpacingMultiplier(2.2f)
        middleWheel.setLineSpacingMultiplier(2.2f)
        endWheel.setLineSpacingMultiplier(2.2f)

        startWheel.setCyclic(false)
        middleWheel.setCyclic(false)
        endWheel.setCyclic(false)

        startWheel.adapter = ListWheelAdapter(startItems)
        middleWheel.adapter = ListWheelAdapter(middleItems)
        endWheel.adapter = ListWheelAdapter(endItems)
        startWheel.setCurrentItem(initStartIndex)
        endWheel.setCurrentItem(initEndIndex)

        // The null check only skips the hide and show of the views. startTime is still updated
        // from the selected index.
        startWheel.setOnItemSelectedListener { index ->
            if(middleWheel != null) {
                //hide time range
                if (index == (startItems.size -1)) {
                    ViewUtil.hide(middleWheel)
                    ViewUtil.hide(endWheel)
                } else {
                    ViewUtil.show(middleWheel)
                    ViewUtil.show(endWheel)
                }
            }
            startTime = startItems[index]
        }
        endWheel.setOnItemSelectedListener { index ->
            endTime = endItems[index]
        }

        setupClickListeners()
    }



    private fun setupClickListeners() {
        tvAdd.setOnClickListener(this::onConfirmClicked)
        ivClose.setOnClickListener(this::onCloseClicked)
    }

    private fun onConfirmClicked(view: View) {
        // A real range passes through unchanged. Choosing the all-day item, or an equal start and
        // end such as 08:00 to 08:00, both report 00:00 to 24:00.
        if(startTime != "全天开启" && startTime != endTime){
            //invoke callback with start and end time
            onTimeSelected?.invoke(startTime,endTime)
        }else{
            onTimeSelected?.invoke("00:00","24:00")
        }

        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sc_auto_share_pick_time
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun isBottomSheet(): Boolean {
        return true
    }

    companion object factory {

        private const val START_TIME_KEY = "start_time"
        private const val END_TIME_KEY = "end_time"

        fun newInstance(startTime: String, endTime: String): AutoShareTimePickDialog {
            return AutoShareTimePickDialog().apply {
                arguments = Bundle().apply {
                    putString(START_TIME_KEY, startTime)
                    putString(END_TIME_KEY, endTime)
                }
            }
        }
    }
}
