/*
 * Shows a single-choice survey question, with an optional free-text field, inside a lazily created
 * SNDialog. setData fills in the title, the hint and the option list. Row taps and typing enable
 * the submit button once an option is checked or text is entered. On the first show, ensureDialog
 * wraps this view in the dialog and installs its own listener. That listener's submit builds a map
 * from the bean, the checked option and the text, passes it to SurveyManager and dismisses the
 * dialog.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hello.rover.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.EventDispatcher
import com.rentatix.sinan.engine.SurveyManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.util.ViewUtils
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import kotlinx.android.synthetic.main.sn_problem_check_view.*
import java.util.HashMap

class SNProblemCheckView : RelativeLayout, TemplateView {

    interface OnQuestionListener {
        fun onClose()
        fun onSubmit()
    }

    private lateinit var mContext: Context
    private var adapter: SNProblemCheckAdapter? = null

    /**
     * Index of the checked option in the adapter data, or -1 while nothing is checked; both
     * hasCheckedItem and onSubmit read it.
     */
    private var checkedPosition: Int = -1
    /**
     * Only the listener set last is used, and ensureDialog overwrites any listener given to
     * setOnQuestionListener on the first show.
     */
    private var listener: OnQuestionListener? = null
    private var bean: SNProblemCheckBean? = null
    private var dialog: SNDialog? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    override fun hide() {
        dialog?.hide()
    }

    override fun getView(): View {
        return this
    }

    private fun init(context: Context) {
        this.mContext = context
        // Inflating into this view must come first, because setupRecycler and initListener reach
        // the inflated children through the synthetic view references.
        LayoutInflater.from(context).inflate(R.layout.sn_problem_check_view, this)
        setupRecycler()
        this.initListener()
    }

    private fun initListener() {
        edit_wrapper.setOnClickListener(View.OnClickListener { ViewUtils.showKeyboard(edit_question_view, 0) })
        findViewById<ImageView>(R.id.question_close_btn).setOnClickListener { listener?.onClose() }
        findViewById<Button>(R.id.question_submit_btn).setOnClickListener { listener?.onSubmit() }
        edit_question_view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(charS: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charS: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter formats sn_question_input with the current length, so 12 typed
                // characters pass 12; the filter set in setupRecycler caps the text at 50.
                tv_editnums.text = mContext.getString(R.string.sn_question_input, charS?.length)
                setSubmitBtnStates(!TextUtils.isEmpty(charS) || hasCheckedItem())
            }
        })
    }

    private fun setupRecycler() {
        question_recycler.layoutManager = LinearLayoutManager(mContext)
        (question_recycler.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        edit_question_view.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
    }

    @Suppress("unused")
    fun setData(snProblemCheckBean: SNProblemCheckBean) {
        this.bean = snProblemCheckBean
        val optionList = snProblemCheckBean.optionList
        adapter = SNProblemCheckAdapter(mContext, optionList)
        question_recycler.adapter = adapter
        questionview_title_tv.text = snProblemCheckBean.title
        // The text field appears only when extra is non-empty, and extra then serves as its hint
        // at 14 dp.
        if (!TextUtils.isEmpty(snProblemCheckBean.extra)) {
            edit_wrapper.visibility = View.VISIBLE
            setHintWithSize(edit_question_view, 14, snProblemCheckBean.extra)
        } else {
            edit_wrapper.visibility = View.GONE
        }

        // Single choice: check the tapped item and uncheck the previous one
        adapter?.setOnItemClickListener { _, _, position ->
            val adapter = this.adapter
            // Tapping the row that is already checked leaves it checked, so a choice can be moved
            // but never cleared.
            if (checkedPosition != position) {
                adapter?.run {
                    data[position].isHasCheck = true
                    notifyItemChanged(position)
                    // checkedPosition still holds the previous index here. For example, with row 2
                    // checked, tapping row 0 checks 0, unchecks 2 and stores 0. The very first tap
                    // starts from -1 and unchecks nothing.
                    if (hasCheckedItem()) {
                        data[checkedPosition].isHasCheck = false
                        notifyItemChanged(checkedPosition)
                    }
                }
                checkedPosition = position
            }
            setSubmitBtnStates(true)
        }
    }

    fun setOnQuestionListener(SNProblemViewListener: OnQuestionListener) {
        this.listener = SNProblemViewListener
    }

    override fun setOnTemplateEventListener(listener: EventDispatcher) {

    }

    private fun setSubmitBtnStates(enableBtn: Boolean) {
        question_submit_btn.isEnabled = enableBtn
    }

    private fun hasCheckedItem(): Boolean {
        return checkedPosition >= 0
    }

    private fun setHintWithSize(text: EditText, textSize: Int, s: String) {
        val ss = SpannableString(s)
        // Passing true makes 14 a size in dp rather than pixels, and the span covers the whole
        // hint string.
        val ass = AbsoluteSizeSpan(textSize, true)
        ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val ssc = SpannedString(ss)
        text.hint = ssc
    }

    private fun ensureDialog() {
        // Runs once per view: later shows reuse the same dialog, which setContentView ties to this
        // view.
        if (dialog == null) {
            dialog = SNDialog(getContext())
            dialog?.setContentView(this)

            listener = object : OnQuestionListener {
                override fun onClose() {
                    dialog?.dismiss()
                }

                override fun onSubmit() {
                    val surveyGuid = bean?.surveyGuid
                    val templateKey = bean?.templateKey
                    // getOrNull returns null for index -1, so a submission made with only text
                    // sends no optionGuid.
                    val optionGuid = bean?.optionList?.getOrNull(checkedPosition)?.optionGuid
                    val extra = edit_question_view.text.toString()

                    // Null bean fields are left out of the map, while extra is always sent, as an
                    // empty string if nothing was typed.
                    val mapData: HashMap<String, String> = hashMapOf()
                    if (surveyGuid != null) mapData["surveyGuid"] = surveyGuid
                    if (templateKey != null) mapData["templateKey"] = templateKey
                    if (optionGuid != null) mapData["optionGuid"] = optionGuid
                    mapData["extra"] = extra
                    // The same map goes to tracking first and then to submission, and only after
                    // both is the dialog dismissed.
                    SurveyManager.getInstance().trackSurveyEvent(mapData)
                    SurveyManager.getInstance().submitSurvey(mapData)

                    dialog?.dismiss()
                }
            }
        }
    }
}
