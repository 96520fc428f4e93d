/*
 * Shows a rating survey inside a dialog and submits the user's answer. Picking one of three rating
 * views selects the matching option from the bound template and loads that option's tags into a
 * two-column grid. The submit button passes the option, the checked tags and any extra text to the
 * listener, which builds a parameter map and passes it to SurveyManager. The shared state is the
 * selected rating view, the chosen option and the adapter's tag checks. Calling show() creates the
 * dialog and installs the submitting listener.
 */
package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.EventDispatcher
import com.rentatix.sinan.engine.SurveyManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.entity.OptionTag
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.entity.servicesurvey.ServiceSurveyOption
import com.rentatix.sinan.util.ViewUtils
import com.rentatix.sinan.view.common.SNExtraInputView

class SNServiceSurveyView : FrameLayout, TemplateView {

    interface ServiceSurveyListener {
        fun onClose()
        fun onSubmit(option: ServiceSurveyOption?, tags: List<OptionTag>?)
    }

    private var dialog: SNDialog? = null
    private var tagAdapter: RateTagAdapter? = null
    private var templateBean: SNSurveyTemplateBean? = null


    /**
     * The dialog is built once, so showing again reuses it with the earlier selections still in
     * place.
     */
    override fun show() {
        initDialog()
        dialog?.show()
    }

    /**
     * On first call, the dialog takes this view as content and replaces any listener set before,
     * so submit and close then go through the handler below.
     */
    private fun initDialog() {
        if (dialog == null) {
            dialog = SNDialog(context).apply {
                setContentView(this@SNServiceSurveyView)
                serviceSurveyListener = object : ServiceSurveyListener {
                    override fun onClose() {
                        dialog?.dismiss()
                    }

                    override fun onSubmit(
                        option: ServiceSurveyOption?,
                        tags: List<OptionTag>?
                    ) {
                        // Each of these keys is added to the map only when its value is non-null.
                        val surveyGuid = data?.surveyGuid
                        val templateKey = data?.templateKey
                        val optionGuid = option?.optionGuid
                        // tagList is always put, as an empty string when no tag is checked.
                        var tagGuid = ""
                        if (tags != null && tags.isNotEmpty()) {
                            val tagGuidSb = StringBuilder()
                            for (tag in tags) {
                                tagGuidSb.append(tag.tagGuid).append(",")
                            }
                            // Drops the trailing comma: tags a and b build "a,b," and this yields
                            // "a,b".
                            tagGuid = tagGuidSb.substring(0, tagGuidSb.length - 1)
                        }
                        val map = HashMap<String, String>()
                        if (surveyGuid != null) {
                            map["surveyGuid"] = surveyGuid
                        }
                        if (templateKey != null) {
                            map["templateKey"] = templateKey
                        }
                        if (optionGuid != null) {
                            map["optionGuid"] = optionGuid
                        }
                        map["tagList"] = tagGuid
                        // The extra text is read from the input view at submit time and is sent
                        // only when non-empty.
                        val extra = this@SNServiceSurveyView.findViewById<SNExtraInputView>(R.id.snExtraInputView).inputText
                        if (extra.isNotEmpty()) {
                            map["extra"] = extra
                        }
                        // The same map is passed first for tracking and then for submission.
                        SurveyManager.getInstance().trackSurveyEvent(map)
                        SurveyManager.getInstance().submitSurvey(map)

                        dialog?.dismiss()
                    }

                }
            }
        }
    }

    override fun hide() {
        dialog?.dismiss()
    }

    /**
     * The shorter constructors chain down to the three-argument one, so every path inflates the
     * layout.
     */
    constructor(context: Context) :this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // The layout is attached to this view, so the later findViewById lookups resolve within
        // it.
        LayoutInflater.from(context).inflate(R.layout.sn_service_survey_view, this, true)

        // All three rating views share one listener, which keeps only a single rating selected.
        findViewById<ServiceRateView>(R.id.rate_bad_view).setRateListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_good_view).setRateListener(rateListener)
        findViewById<ServiceRateView>(R.id.rate_normal_view).setRateListener(rateListener)
        // The two columns match the even/odd split used by SpaceItemDecoration.
        findViewById<RecyclerView>(R.id.service_survey_option_recycler).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.service_survey_option_recycler).addItemDecoration(SpaceItemDecoration(context))
        ViewUtils.disableItemAnimations(findViewById<RecyclerView>(R.id.service_survey_option_recycler))
        tagAdapter = RateTagAdapter(context)
        findViewById<RecyclerView>(R.id.service_survey_option_recycler).adapter = tagAdapter
        // The adapter starts empty; tags appear only after a rating is chosen.
        tagAdapter?.notifyDataSetChanged()
        findViewById<Button>(R.id.question_submit_btn).setOnClickListener {
            onSubmitClicked(it)
        }
        findViewById<FrameLayout>(R.id.btn_close).setOnClickListener {
            onCloseClicked(it)
        }
    }

    private val rateListener: RateSelectListener = RateSelectListener()

    inner class RateSelectListener : ServiceRateView.RateListener {
        override fun onRateSelected(name: String?, rateView: ServiceRateView?) {
            // Tapping the already selected rating returns early, so its tag checks are kept.
            if (selectedRateView == rateView) {
                return
            }
            selectedRateView?.deselect()
            selectedRateView = rateView
            // the option is picked by the selected view's own rate name
            val rateName = rateView?.getRateName()

            val dissatisfied = this@SNServiceSurveyView.data?.optionList?.dissatisfied?.optionName
            val normal = this@SNServiceSurveyView.data?.optionList?.normal?.optionName
            val satisfaction = this@SNServiceSurveyView.data?.optionList?.satisfaction?.optionName

            // The option is found by comparing names in the order dissatisfied, normal,
            // satisfaction, so the first match wins if two names are equal.
            if (rateName == dissatisfied) {
                setChoseRate(this@SNServiceSurveyView.data?.optionList?.dissatisfied)
            }else if (rateName == normal) {
                setChoseRate(this@SNServiceSurveyView.data?.optionList?.normal)
            }else if (rateName == satisfaction) {
                setChoseRate(this@SNServiceSurveyView.data?.optionList?.satisfaction)
            }

            // The chosen option's tag list replaces the shown tags; an option without a tag list
            // leaves the adapter empty.
            setOptionTags(choseOption?.optionTag)
            updateSubmitButton()
        }
    }

    /**
     * 间距设定 [SpaceItemDecoration]
     */
    class SpaceItemDecoration(var context: Context) : RecyclerView.ItemDecoration() {

        // 水平间距 (px)
        val horizontalSpacing = dpToPx(context, 30f)
        // 垂直间距 (px)
        val verticalSpacing = dpToPx(context, 12f)

        /**
         * Example at density 2: horizontalSpacing is 60px. A left item gets 60 left and 30 right,
         * and a right item gets 30 left and 60 right. Neighbouring columns are then 60px apart,
         * the same as each outer margin, and every item has 24px below.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // A view being removed can report -1; since -1 % 2 is -1, it gets right-column
            // offsets.
            val position = parent.getChildAdapterPosition(view)
            outRect.bottom = verticalSpacing
            if (position % 2 == 0) { // 如果是左边的item
                outRect.left = horizontalSpacing
                outRect.right = horizontalSpacing / 2
            } else { // 如果是右边的item
                outRect.left = horizontalSpacing / 2
                outRect.right = horizontalSpacing
            }
        }

        /**
         * The result is truncated by toInt, so 12dp at density 1.5 gives 18px.
         */
        private fun dpToPx(context: Context, dp: Float): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.resources.displayMetrics
            ).toInt()
        }

    }


    /**
     * Checked state is kept on the OptionTag items themselves rather than in the adapter.
     */
    class RateTagAdapter(context: Context) :
        BaseQuickAdapter<OptionTag, BaseViewHolder>(R.layout.sn_item_service_rate_tag) {

        override fun convert(helper: BaseViewHolder?, item: OptionTag?) {
            bindItem(helper, item)
        }

        /**
         * Incoming tags are unchecked first, because the same tag objects come back from the
         * template when an option is chosen again.
         */
        override fun setNewData(data: MutableList<OptionTag>?) {
            if (null!= data) {
                for (item in data) {
                    item.isChecked = false
                }
            }

            super.setNewData(data)
        }

        private fun bindItem(holder: BaseViewHolder?, tag: OptionTag?) {
            if (null == tag) {
                return
            }
            val tagBtn = holder?.getView<Button>(R.id.btn_item_service_rate_reason)
            tagBtn?.let {
                it.text = tag.tagName
                // The button's selected state and text color both follow the tag's isChecked flag.
                if (tag.isChecked) {
                    it.isSelected = true
                    it.setTextColor(mContext.resources.getColor(R.color.sn_color_ff0B82F1))
                } else {
                    it.isSelected = false
                    it.setTextColor(mContext.resources.getColor(R.color.sn_color_ff999999))
                }
            }
            // The click listener is set again on each bind, so it always refers to the tag
            // currently in this row.
            tagBtn?.setOnClickListener {
                onItemClicked(tag, it)
            }
        }

        private fun onItemClicked(tag: OptionTag, it: View) {
            // Both the view and the model flag are toggled, then every row is rebound from the
            // model.
            it.isSelected = !it.isSelected
            tag.isChecked = !tag.isChecked
            notifyDataSetChanged()
        }

        /**
         * Returns the checked tags in adapter order, or null when the adapter has no list.
         */
        fun getCheckedTags(): List<OptionTag>? {
            return data?.filter { it.isChecked }
        }
    }

    /**
     * Set by RateSelectListener so the previous rating view can be deselected.
     */
    private var selectedRateView: ServiceRateView? = null

    /**
     * The option sent on submit; whether it is set decides if the submit button is enabled.
     */
    private var choseOption: ServiceSurveyOption? = null
    private var choseOptionTag: OptionTag? = null

    private fun setChoseRate(choseRate: ServiceSurveyOption?) {
        this.choseOption = choseRate
        updateSubmitButton()
    }

    private fun setChoseOptionTag(choseOptionTag: OptionTag?) {
        this.choseOptionTag = choseOptionTag
        updateSubmitButton()
    }

    /**
     * Called on each rating change. It clears the chosen tag and swaps the adapter's list, which
     * the adapter then unchecks.
     */
    private fun setOptionTags(optionTags: MutableList<OptionTag>?){
        setChoseOptionTag(null)
        this.tagAdapter?.let {
            it.setNewData(optionTags)
        }
        ViewUtils.expandTouchArea(findViewById<FrameLayout>(R.id.btn_close), 20)
    }

    private fun onSubmitClicked(it: View?) {
        serviceSurveyListener?.onSubmit(choseOption, tagAdapter?.getCheckedTags())
    }

    private fun onCloseClicked(it: View?) {
        serviceSurveyListener?.onClose()
    }


    /**
     * Submission requires only a chosen option; checking tags is optional.
     */
    private fun updateSubmitButton() {
        findViewById<Button>(R.id.question_submit_btn).isEnabled =
            choseOption != null
    }

    /**
     * Assigning null keeps the template views as they were, since binding runs only for a non-null
     * bean.
     */
    var data: SNSurveyTemplateBean?
        get() = templateBean
        set(value) {
            this.templateBean = value
            this.templateBean?.let {
                bindTemplate(it)
            }
        }

    var serviceSurveyListener: ServiceSurveyListener? = null

    /**
     * The engine gets this view itself as the template's view.
     */
    override fun getView(): View {
        return this
    }

    /**
     * Left empty; events reach the caller through serviceSurveyListener instead.
     */
    override fun setOnTemplateEventListener(dispatcher: EventDispatcher) {
    }

    private fun bindTemplate(bean: SNSurveyTemplateBean) {
        findViewById<TextView>(R.id.tv_title).text = bean.title
        // The extra input is made visible only when the bean has hint text, and nothing here hides
        // it again for a later bean.
        if (!bean.extra.isNullOrEmpty()) {
            findViewById<SNExtraInputView>(R.id.snExtraInputView).visibility = View.VISIBLE
            findViewById<SNExtraInputView>(R.id.snExtraInputView).apply {
                setHintText(bean.extra)
            }
        }
    }

    /**
     * Overrides the bound title until data is assigned again.
     */
    fun setTitle(charSequence: CharSequence) {
        findViewById<TextView>(R.id.tv_title).text = charSequence
    }

}
