/*
 * A search bar that styles itself from the theme attribute and optionally takes its hint from an
 * attribute. Focus on the edit field moves it between two states. In the expanded state the back
 * icon is hidden, the cancel text is shown and the keyboard opens. In the reduced state the back
 * icon returns, cancel and clear are hidden and the keyboard closes. The text watcher shows or
 * hides the clear button, and the keyboard search action reports the typed text, or the hint when
 * nothing is typed, to the search listener. The three listeners sit in nullable fields that each
 * event checks before calling.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.KeyboardUtil
import com.cytavel.ui.util.ScreenUtil

import kotlinx.android.synthetic.main.layout_hmui_search_bar.view.*

class HMUISearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    // The theme branches below only test equality with this value, so any other attribute value
    // takes the white-icon, blue-background styling.
    private var DEFALUT_THEME_STYLE_TYPR = 0
    private val WHITE_TEXT_THEME_STYLE_TYPR = 1
    private var onSearchCancelListener : OnSearchCancelListener? = null
    private var onLeftClickListener : OnLeftClickListener? = null
    private var onSearchClickListener: OnSearchClickListener? = null
    init {
        initView(context, attrs)

    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUISearchBar)
        // The indices 1 and 0 are positions in R.styleable.HMUISearchBar. A missing theme
        // attribute yields 0, which is the default theme.
        val themeStyle = typedArray.getInt(1, DEFALUT_THEME_STYLE_TYPR)
        val hint = typedArray.getString(0)
        typedArray.recycle()
        // Inflating with this view as the root attaches the layout's children, so the synthetic
        // view properties used below work only after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_search_bar, this)
        leftIv.setImageResource(if (themeStyle == DEFALUT_THEME_STYLE_TYPR) R.drawable.hmui_top_bar_back_black_new else R.drawable.hmui_top_bar_back_white_new)
        contentRl.setBackgroundColor(ContextCompat.getColor(contentRl.context, if (themeStyle == DEFALUT_THEME_STYLE_TYPR) R.color.hmui_config_color_white else R.color.hmui_config_color_0088FF))
        cancelTv.setTextColor(resources.getColor(if (themeStyle == DEFALUT_THEME_STYLE_TYPR) R.color.hmui_color_gray_1 else R.color.hmui_config_color_white))
        // A null or blank attribute hint leaves the hint that the layout sets.
        if (!hint.isNullOrBlank()) {
            setSearchHint(hint)
        }
        // The cancel button also calls reduce and then clears focus, so reduce can run twice for
        // one cancel.
        searchEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                expand()
            }
            else {
                reduce()
            }
        }
        searchEdit.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text that is only whitespace counts as blank, so the clear button is hidden even
                // though characters remain.
                if (searchEdit.text.toString().isBlank()) {
                    clearRl.visibility = View.INVISIBLE
                }
                else if (clearRl.visibility == View.INVISIBLE) {
                    clearRl.visibility = View.VISIBLE
                }
            }

        })

        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索，输入为空时使用提示文字
                val searchContent = searchEdit.hint.toString()
                val realContent = searchEdit.text.toString()
                // For example, text "  " with hint "bike" returns "bike". Blank text with a blank
                // hint returns the raw text unchanged.
                val returnContent = if (realContent.isNotBlank()) realContent else if (searchContent.isNotBlank()) searchContent else realContent
                onSearchClickListener?.onClick(returnContent)
                KeyboardUtil.hideSoftInput(searchEdit)
                // Returning true consumes the search action; any other action returns false and
                // gets the default handling.
                true
            } else {
                false
            }
        }

        clearRl.setOnClickListener {
            // Setting empty text also fires onTextChanged, which hides the clear button as well.
            searchEdit.setText("")
            clearRl.visibility = View.INVISIBLE
        }
        cancelTv.setOnClickListener {
            // The listener is told before the bar collapses and loses focus.
            onSearchCancelListener?.onClick()
            reduce()
            searchEdit.clearFocus()
            KeyboardUtil.hideSoftInput(searchEdit)
        }

        leftIv.setOnClickListener {
            onLeftClickListener?.onClick()
        }
    }

    // The hint set here is also what a search with empty input reports.
    fun setSearchHint(text:String){
        searchEdit.hint = text
    }



    private fun expand() {
        leftIv.visibility = View.GONE
        cancelTv.visibility = View.VISIBLE
        setSearchBarLayout()
        // The transition is started after the visibility changes, so the move of searchRl into the
        // freed space animates on the next layout pass.
        beginDelayedTransition(searchRl)
        // On expand the keyboard is shown 100 ms later; reduce hides it at once.
        KeyboardUtil.showSoftInput(searchEdit, 100)
    }

    private fun reduce() {
        leftIv.visibility = View.VISIBLE
        cancelTv.visibility = View.GONE
        clearRl.visibility = View.INVISIBLE
        setSearchBarLayout()
        beginDelayedTransition(searchRl)
        KeyboardUtil.hideSoftInput(searchEdit)
    }

    // The same width and margins (12dp left, 16dp right) are set in both states. Only the
    // neighbouring views' visibility makes the bar wider or narrower.
    private fun setSearchBarLayout() {
        val layoutParams = searchRl.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Margins are 12dp on the left and 16dp on the right; the same values are used in both
        // states.
        layoutParams.setMargins(ScreenUtil.dp2px(context, 12f), 0, ScreenUtil.dp2px(context, 16f), 0)
        searchRl.layoutParams = layoutParams
    }

    // AutoTransition fades and moves the changed views inside the given group over 300 ms.
    private fun beginDelayedTransition(view: ViewGroup) {
        val transition = AutoTransition()
        transition.duration = 300
        TransitionManager.beginDelayedTransition(view, transition)
    }


    // Passing null removes the listener, and cancel then only collapses the bar.
    fun setOnSearchCancelListener(listener: OnSearchCancelListener?) {
        onSearchCancelListener = listener
    }

    fun setOnSearchClickListener(listener: OnSearchClickListener?) {
        onSearchClickListener = listener
    }

    fun setOnLeftClickListener(listener: OnLeftClickListener?) {
        onLeftClickListener = listener
    }

    interface OnSearchCancelListener {
        fun onClick()
    }

    interface OnSearchClickListener {
        fun onClick(content: String)
    }

    interface OnLeftClickListener {
        fun onClick()
    }
}
