/*
 * Lets a user look up their accounts either by name plus ID card number or by mobile phone number,
 * and passes the lookup to IdentityVerificationPresenter. A shared text watcher and focus listener
 * read all three SplitNumberEditText fields on each change. They decide, using the
 * isIdCardSearchMode flag, which inputs must be non-empty to enable Next, and show each clear icon
 * only for a focused, non-empty field. Tapping a mode tab sets the flag, asks the presenter to
 * switch mode (showPhoneMode swaps layouts and tab styling) and reruns the watcher; Next sends the
 * texts to presenter.verifyAccount, whose answer arrives in showAccounts. The activity pushes
 * itself onto ActivityStack in initViews and removes itself by simple class name in finish.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceCache
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationContract
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.utils.UserUtils2
import com.cytavel.userbundle.widget.SplitNumberEditText

import java.util.ArrayList

/**
 * Serves as the single click listener for every tappable view and as the view side of the
 * presenter contract.
 */
class UserIdentityVerificationActivity : BaseBackActivity(), View.OnClickListener,
    IdentityVerificationContract.IdentityVerificationView {
    companion object {
        const val MODE_FIRST = 1
        const val MODE_SECOND = 2
        /**
         * Extra keys for callers that build the Bundle handed to start.
         */
        const val TYPE_KEY = "key_identity_verification_type"
        const val USER_PHONE_KEY = "key_identity_verification_user_phone"
        const val LOGIN_TYPE_KEY = "key_identity_verification_login_type"
        /**
         * Copies every entry of the given Bundle into the Intent's extras and launches the screen
         * from the caller's context.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserIdentityVerificationActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Built lazily on first access, which is setPresenter in initViews, so it is created only
     * after the base class has begun view setup.
     */
    private val presenter by lazy {
        IdentityVerificationPresenter(this, this)
    }

    /**
     * Cached ID card text; the watcher refreshes it from idCardEdt on each run while idCardSynced
     * is false, and the ID-mode check and the ID clear icon read this cache instead of the field.
     */
    private var idCardNumber = ""
    private var idCardSynced = false
    /**
     * 姓名+身份证查找
     */
    private var isIdCardSearchMode = true

    override fun getContentView(): Int {
        return R.layout.user_view_identity_verification
    }

    /**
     * Order: base setup, status bar styling, presenter registration, view wiring, then the push
     * onto ActivityStack that finish later undoes.
     */
    override fun initViews() {
        super.initViews()
        UserUtils2.initStatusBarTransparent(this@UserIdentityVerificationActivity, "identity_verification")
        setPresenter(presenter)
        initViews12()
        ActivityStack.getInstance().push(this@UserIdentityVerificationActivity)
    }

    /**
     * Last computed enabled state of nextTv, written by the text watcher and by onResume.
     */
    private var nextEnabled = false

    fun onPlaceholder() {

    }

    /**
     * Wires click targets, attaches the shared watcher and focus listener to all three fields, and
     * posts three focus requests with the same 200 ms delay. They run in posting order, so the one
     * aimed at idCardEdt runs last.
     */
    private fun initViews12() {
        findViewById<ImageView>(R.id.header_back_iv)?.visibility = View.VISIBLE
        // The phone field starts at the small size (16); updateClearIcon raises it to 20 once the
        // field has text.
        setPhoneTextSize(false)
        findViewById<ImageView>(R.id.phoneEdtClearIv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.idCardEdtClearIv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.nameEdtClearIv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.nextTv)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.header_back_iv)?.setOnClickListener(this)
        findViewById<TextView>(R.id.problemTv)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.userIdSearchLl)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.userPhoneSearchLl)?.setOnClickListener(this)

        // 设置失焦监听
        findViewById<SplitNumberEditText>(R.id.nameEdt)?.addTextChangedListener(textWatcher)
        findViewById<SplitNumberEditText>(R.id.nameEdt)?.onFocusChangeListener = focusChangeListener
        findViewById<SplitNumberEditText>(R.id.nameEdt)?.postDelayed({
            requestPhoneFocus()
        }, 200)


        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.addTextChangedListener(textWatcher)
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.onFocusChangeListener = focusChangeListener
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.postDelayed({
            requestPhoneFocusLater()
        }, 200)

        findViewById<SplitNumberEditText>(R.id.idCardEdt)?.addTextChangedListener(textWatcher)
        findViewById<SplitNumberEditText>(R.id.idCardEdt)?.onFocusChangeListener = focusChangeListener
        findViewById<SplitNumberEditText>(R.id.idCardEdt)?.postDelayed({
            requestIdCardFocus()
        }, 200)
        // 默认身份证模式
        presenter.setPhoneMode(true)
    }

    /**
     * Ignores both listener arguments and recomputes the phone and ID clear icons from the current
     * focus; the name clear icon is updated only by the text watcher.
     */
    private val focusChangeListener =
        View.OnFocusChangeListener { _, _ ->

            val phoneEdt = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
            val phoneEdtIv = findViewById<ImageView>(R.id.phoneEdtClearIv)
            updateClearIconVisibility(phoneEdt, phoneEdtIv)

            val idCardEdt = findViewById<SplitNumberEditText>(R.id.idCardEdt)
            val idCardEdtIv = findViewById<ImageView>(R.id.idCardEdtClearIv)
            updateClearIconVisibility(idCardEdt, idCardEdtIv)
        }

    /**
     * requestPhoneFocus and requestPhoneFocusLater have identical bodies; the three request
     * methods differ only in the field they target.
     */
    private fun requestPhoneFocus() {
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.let {
            showKeyboard(it)
        }
    }

    private fun requestPhoneFocusLater() {
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.let {
            showKeyboard(it)
        }
    }

    private fun requestIdCardFocus() {
        findViewById<SplitNumberEditText>(R.id.idCardEdt)?.let {
            showKeyboard(it)
        }
    }


    /**
     * afterTextChanged ignores its argument and rereads every field. Any edit recomputes the whole
     * state, and so does a direct call with null from the mode tabs.
     */
    private val textWatcher =
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val phoneText = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).splitText
                    if (!idCardSynced) {
                        idCardNumber = findViewById<SplitNumberEditText>(R.id.idCardEdt).splitText ?: ""
                    }
                    // The name is read through text.toString() here, while onResume and onClick
                    // read splitText.
                    val nameText = findViewById<SplitNumberEditText>(R.id.nameEdt).text.toString()
                    // Example: in ID mode, name "A" with an empty ID gives false, and typing one
                    // ID digit makes it true. In phone mode, "138" gives true whatever the name
                    // and ID hold.
                    nextEnabled = if (isIdCardSearchMode) {
                        // 姓名和身份证都必须填写
                        !TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(idCardNumber)
                    } else {
                        !TextUtils.isEmpty(phoneText)
                    }

                    // Runs after nextEnabled is computed; each icon shows only when its own field
                    // is focused and non-empty.
                    updateClearIcon(findViewById<SplitNumberEditText>(R.id.nameEdt), nameText, findViewById<ImageView>(R.id.nameEdtClearIv))
                    updateClearIcon(findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt), phoneText, findViewById<ImageView>(R.id.phoneEdtClearIv))
                    updateClearIcon(findViewById<SplitNumberEditText>(R.id.idCardEdt), idCardNumber, findViewById<ImageView>(R.id.idCardEdtClearIv))
                    // 更新 nextTv
                    findViewById<TextView>(R.id.nextTv).apply {
                        isEnabled = nextEnabled
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }


    /**
     * Uses INVISIBLE rather than GONE, so the hidden icon keeps its layout space. The phone icon
     * is recognised by equality with the view found by id, and for it the phone text also switches
     * between size 20 (non-empty) and 16 (empty).
     */
    private fun updateClearIcon(editText: EditText?, text: String?, clearIcon: ImageView) {
        if (CollectionUtils2.isNotEmpty(text) && editText != null && editText.isFocused) {
            clearIcon.visibility = View.VISIBLE
        } else {
            clearIcon.visibility = View.INVISIBLE
        }

        if (clearIcon == findViewById<ImageView>(R.id.phoneEdtClearIv)) {
            setPhoneTextSize(CollectionUtils2.isNotEmpty(text))
        }
    }



    /**
     * setTextSize with a bare float uses scaled-pixel units.
     */
    private fun setPhoneTextSize(sizeBig: Boolean) {
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setTextSize(
            if (sizeBig) {
                20f
            } else {
                16f
            }
        )
    }





    /**
     * Applies the same focused-and-non-empty rule as updateClearIcon but reads splitText directly
     * and never resizes text.
     */
    private fun updateClearIconVisibility(editText: SplitNumberEditText?, clearIcon: ImageView) {
        if (editText?.isFocused == true && CollectionUtils2.isNotEmpty(editText.splitText)) {
            clearIcon.visibility = View.VISIBLE
        } else {
            clearIcon.visibility = View.INVISIBLE
        }
    }



    /**
     * Removal runs after super.finish and matches entries by simple class name, not by instance.
     */
    override fun finish() {
        super.finish()
        ActivityStack.getInstance().remove(UserIdentityVerificationActivity::class.java.simpleName)
    }

    /**
     * Each time the screen returns to the foreground, recomputes nextEnabled straight from the
     * fields rather than from the idCardNumber cache, and reapplies section visibility for the
     * current mode.
     */
    override fun onResume() {
        super.onResume()
        val phoneTxt = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.splitText ?: ""
        val identityTxt = findViewById<SplitNumberEditText>(R.id.idCardEdt)?.splitText ?: ""
        val nameTxt = findViewById<SplitNumberEditText>(R.id.nameEdt)?.splitText ?: ""
        nextEnabled = if (isIdCardSearchMode) {
            // 姓名 + 身份证，都必须填写
            !TextUtils.isEmpty(nameTxt) && !TextUtils.isEmpty(identityTxt)
        } else {
            !TextUtils.isEmpty(phoneTxt)
        }
        findViewById<TextView>(R.id.nextTv).isEnabled = nextEnabled

        // Repeats only the layout swap from showPhoneMode; the background image and tab fonts are
        // left as they were.
        if (isIdCardSearchMode) {
            findViewById<LinearLayout>(R.id.idCardNumberNameLl)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.phoneRl)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.idCardNumberNameLl)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.phoneRl)?.visibility = View.VISIBLE
        }
    }

    /**
     * All three texts are read before dispatch, with null turned into "". The clicked view is
     * matched by equality against the views found by id.
     */
    override fun onClick(v: View?) {
        val identityTxt = findViewById<SplitNumberEditText>(R.id.idCardEdt).splitText ?: ""
        val phoneTxt = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).splitText ?: ""
        val nameTxt = findViewById<SplitNumberEditText>(R.id.nameEdt).splitText ?: ""
        when (v) {
            findViewById<ImageView>(R.id.header_back_iv) -> {
                finish()
            }
            // All three texts are sent whatever the mode; nextTv is clickable only while the
            // current mode's required fields are non-empty.
            findViewById<TextView>(R.id.nextTv) -> {
                presenter.verifyAccount(
                    identityTxt,
                    nameTxt,
                    phoneTxt
                )
            }
            // Clearing the text fires the watcher, which hides this icon and may disable Next.
            findViewById<ImageView>(R.id.phoneEdtClearIv) -> {
                findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText("")
            }
            findViewById<ImageView>(R.id.idCardEdtClearIv) -> {
                findViewById<SplitNumberEditText>(R.id.idCardEdt).setText("")
            }
            findViewById<ImageView>(R.id.nameEdtClearIv) -> {
                findViewById<SplitNumberEditText>(R.id.nameEdt).setText("")
            }
            findViewById<TextView>(R.id.problemTv) -> {
                UrlRouter.from(this@UserIdentityVerificationActivity).url("https://m.app.example/h5-activity/latest/activity20220310045357698833.html").start()
            }
            findViewById<LinearLayout>(R.id.userIdSearchLl) -> {
                // The flag must change before the watcher runs, or the watcher would check the
                // fields of the old mode.
                isIdCardSearchMode = true
                presenter.setPhoneMode(true)
                textWatcher.afterTextChanged(null)
            }
            findViewById<LinearLayout>(R.id.userPhoneSearchLl) -> {
                isIdCardSearchMode = false
                presenter.setPhoneMode(false)
                textWatcher.afterTextChanged(null)
            }
        }
    }


    /**
     * 没有查到账户时提示，否则跳转到账户列表
     */
    override fun showAccounts(
        list: List<AccountDesensitizationInfo>?,
        desc: String?
    ) {
        // With a null or empty list, shows desc as a toast, or a fallback string when desc is null
        // or empty, and stays on this screen.
        if (list == null || list.isEmpty()) {
            var errMsg = desc
            if (errMsg.isNullOrEmpty()) {
                errMsg = getString(R.string.user_retrieve_account_no_data)
            }
            HMUIToast.toast(
                this@UserIdentityVerificationActivity,
                errMsg
            )
            return
        }
        // A non-empty list that is not an ArrayList is replaced by an empty ArrayList before
        // RetrieveAccountActivity starts.
        RetrieveAccountActivity.start(
            this@UserIdentityVerificationActivity,
            (list as? ArrayList<AccountDesensitizationInfo>) ?: ArrayList()
        )
    }

    /**
     * Returning false declines the base class's status bar hook; this screen sets and tears down
     * its bar through UserUtils2 with the "identity_verification" tag.
     */
    override fun shouldSetupStatusBar(): Boolean {
        return false
    }

    /**
     * 显示手机号模式或身份证模式
     * @param showIdCardMode 是否展示身份证模式
     */
    override fun showPhoneMode(showIdCardMode: Boolean) {
        // For true, loads the right-hand background through Glide, hides the phone row, shows the
        // name and ID block, and sets the ID tab to 16 and the phone tab to 14. The else branch
        // mirrors this, and both branches apply the same typeface to both tabs.
        if (showIdCardMode) {
            findViewById<ImageView>(R.id.retrieve_top_bg_iv)?.apply {
                Glide.with(this@UserIdentityVerificationActivity)
                    .load("https://resource.cdn.example/retrieve_select_right_bg.png")
                    .into(this)
            }
            findViewById<RelativeLayout>(R.id.phoneRl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.idCardNumberNameLl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.userIdSearchTv)?.typeface = TypefaceCache.loadTypeface(this, TypefacesType.DIN_ALTERNATE)
            findViewById<TextView>(R.id.userIdSearchTv)?.textSize = 16F
            findViewById<TextView>(R.id.userPhoneSearchTv)?.typeface = TypefaceCache.loadTypeface(this, TypefacesType.DIN_ALTERNATE)
            findViewById<TextView>(R.id.userPhoneSearchTv)?.textSize = 14F
        } else {
            findViewById<ImageView>(R.id.retrieve_top_bg_iv)?.apply {
                Glide.with(this@UserIdentityVerificationActivity)
                    .load("https://resource.cdn.example/retrieve_select_left_bg.png")
                    .into(this)
            }
            findViewById<RelativeLayout>(R.id.phoneRl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.idCardNumberNameLl).visibility = View.GONE
            findViewById<TextView>(R.id.userIdSearchTv)?.typeface = TypefaceCache.loadTypeface(this, TypefacesType.DIN_ALTERNATE)
            findViewById<TextView>(R.id.userIdSearchTv)?.textSize = 14F
            findViewById<TextView>(R.id.userPhoneSearchTv)?.typeface = TypefaceCache.loadTypeface(this, TypefacesType.DIN_ALTERNATE)
            findViewById<TextView>(R.id.userPhoneSearchTv)?.textSize = 16F
        }
    }


    /**
     * The keyboard is hidden using idCardEdt's window token before super.onDestroy; the status bar
     * teardown comes after.
     */
    override fun onDestroy() {
        hideKeyboard(findViewById<SplitNumberEditText>(R.id.idCardEdt))
        super.onDestroy()
        UserUtils2.destroyStatusBar(this@UserIdentityVerificationActivity, "identity_verification")
    }

    /**
     * Makes the field focusable in touch mode before requesting focus. toggleSoftInput then flips
     * the keyboard's current state rather than forcing it open.
     */
    private fun showKeyboard(editText: EditText?) {
        if (editText != null) {
            //设置可获得焦点
            editText!!.isFocusableInTouchMode = true
            editText!!.isFocusable = true
            editText!!.requestFocus()
            //获取InputMethodManager，并显示或者隐藏键盘
            (editText!!.context?.applicationContext?.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.toggleSoftInput(
                0,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Asks InputMethodManager to close the keyboard for the field's window token with no flags.
     */
    private fun hideKeyboard(editText: EditText?) {
        if (editText != null) {
            //获取InputMethodManager，隐藏软键盘
            (editText!!.context?.applicationContext?.getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                editText!!.windowToken, 0
            )
        }
    }


}
