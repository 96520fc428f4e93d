/*
 * Abstract DialogFragment whose subclass supplies a layout id, which onCreateView inflates into a
 * FrameLayout root. Overriding isBottomSheet switches it to a Material bottom sheet, which changes
 * the dialog class and theme and decides which window helpers take effect. A presenter bound
 * through bindPresenter is driven through the fragment's lifecycle callbacks and released in
 * onDestroyView; a ScopeHolder is created with each view and cancelled there too. The class also
 * implements the error, message and loading view interfaces, sending toasts and spinners to the
 * host activity. Window helpers act only once the dialog exists, and onResume reapplies the width
 * each time.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast

abstract class SCBaseDialog : DialogFragment(), DialogInterface,
    ContextView,
    DialogView,
    AlertView2,
    ActivityView {
    /**
     * Recreated on every onCreateView and fully cancelled in onDestroyView, while onDismiss
     * cancels only its children.
     */
    protected var disposables: ScopeHolder? = null
    protected lateinit var rootView: FrameLayout
    /**
     * The JVM accessors are renamed so this property does not clash with Fragment's own
     * getActivity(); inside this class `activity` means this field, which onAttach sets.
     */
    @get:JvmName("attachedActivity")
    @set:JvmName("attachActivity")
    protected lateinit var activity: Activity

    /**
     * Must be bound before onCreateView for its onCreate to run. onDestroyView drops it, so a
     * recreated view needs it bound again.
     */
    private var presenter: PresenterLifecycle? = null

    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var loadingDialog: HMUILoadingDialog? = null

    /**
     * A value of zero or less leaves the root empty.
     */
    abstract fun getLayoutId(): Int

    /**
     * Subclasses return true to get a BottomSheetDialog. This also turns setDialogWidth and
     * setFullScreen into no-ops and lets attachBottomSheetCallback act.
     */
    open fun isBottomSheet(): Boolean {
        return false
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        disposables = ScopeHolder()
        rootView = FrameLayout(activity)

        val layoutId = getLayoutId()
        var childView: View? = null

        if (layoutId > 0) {
            try {
                // Inflated with no parent, so the layout root's own layout_ attributes are dropped
                // and the FrameLayout's default params apply. An inflation error is only printed
                // and leaves the root empty.
                childView = inflater.inflate(layoutId, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (childView != null) {
                rootView.addView(childView)
            }
        }

        presenter?.onCreate()

        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (isBottomSheet()) {
            // theme comes from getTheme, which for bottom sheets is the fragment's default theme.
            BottomSheetDialog(activity, theme)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        try {
            // Prevents this instance from being shown again while its dialog is already visible.
            if (isDialogShowing()) {
                return
            }
            super.showNow(manager, tag)
        } catch (e: Exception) {
            // If the normal show throws, the fragment is added directly with a commit that
            // tolerates state loss; a failure there is only printed.
            try {
                manager.beginTransaction().apply {
                    add(this@SCBaseDialog, tag)
                }.commitNowAllowingStateLoss()
            } catch (ce: Exception) {
                ce.printStackTrace()
            }
        }
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // The class name is the fragment tag, so all instances of one subclass share a tag.
        showNow(fragmentManager, javaClass.name)
    }

    override fun cancel() {
        dialog?.cancel()
    }

    fun isDialogShowing(): Boolean {
        return dialog != null && dialog?.isShowing == true
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean = true) {
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        // Runs on every resume with the default scale, so a width or full-screen size set earlier
        // is replaced by 80% of the screen width each time.
        setDialogWidth()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables?.cancel()
        presenter?.onDestroy()
        presenter = null
    }

    /**
     * Width is the screen width times scale: on a 1080 px wide screen the default 0.8 gives 864
     * px, and any scale of 1 or more gives MATCH_PARENT. Height always wraps content, and the
     * transparent background lets the layout draw its own shape.
     */
    fun setDialogWidth(scale: Float = 0.8f) {
        if (isBottomSheet()) {
            return
        }
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(0x00000000))

            val dm = resources.displayMetrics
            window.setLayout(
                if (scale >= 1) ViewGroup.LayoutParams.MATCH_PARENT else (dm.widthPixels * scale).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    fun setFullScreen() {
        if (isBottomSheet()) {
            return
        }
        val window = dialog?.window
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Needs a created view whose parent is a FrameLayout with CoordinatorLayout params, as
     * BottomSheetDialog arranges; the casts throw otherwise. Nothing happens when the params carry
     * no BottomSheetBehavior.
     */
    fun setPeekHeight(height: Int) {
        val contentView = view ?: return
        val parent = contentView.parent as FrameLayout
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior: BottomSheetBehavior<*>? =
            params.behavior as BottomSheetBehavior<*>?
        behavior?.peekHeight = height
    }

    /**
     * Replaces the behavior's callback with one that expands the sheet on drag. It does nothing
     * before the view exists.
     */
    fun attachBottomSheetCallback() {
        if (!isBottomSheet()) {
            return
        }

        val contentView = view ?: return
        val parent = contentView.parent as FrameLayout
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior: BottomSheetBehavior<View>? =
            params.behavior as BottomSheetBehavior<View>?
        behavior?.setBottomSheetCallback(DragExpandCallback(behavior))
    }

    fun setWindowAnimations(animationId: Int) {
        val window = dialog?.window
        if (window != null) {
            window.setWindowAnimations(animationId)
        }
    }

    override fun getTheme(): Int {
        return if (isBottomSheet()) {
            super.getTheme()
        } else {
            R.style.SC_Dialog_Base_Default
        }
    }

    fun setDialogGravity(gravity: Int = Gravity.CENTER) {
        val window = dialog?.window
        if (window != null) {
            window.setGravity(gravity)
        }
    }

    fun setBottomGravity() {
        setDialogGravity(Gravity.BOTTOM)
    }

    fun setAdjustResize() {
        val window = dialog?.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    fun setOnCancelListener(cancelListener: DialogInterface.OnCancelListener) {
        this.cancelListener = cancelListener
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * The listener receives this fragment as the DialogInterface, not the platform dialog. Only
     * the scope's children are cancelled here; the holder itself is cancelled in onDestroyView.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(this)
        disposables?.cancelChildren()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel(this)
    }

    private fun isActivityFinishing(): Boolean {
        return activity.isFinishing
    }

    /**
     * True when the account's user info carries a non-empty token.
     */
    protected fun hasToken(): Boolean {
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken())
    }

    protected fun showToast(msg: String) {
        // activity is lateinit and set only in onAttach, so calls before attachment are ignored. A
        // finishing host or an empty message is also skipped, and a toast failure is only printed.
        if (!::activity.isInitialized) {
            return
        }
        if (isActivityFinishing()) {
            return
        }
        if (TextUtils.isEmpty(msg)) {
            return
        }
        try {
            HMUIToast.toast(activity, msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        presenter?.onLowMemory()
    }

    /**
     * Falls back to dismissAllowingStateLoss when the normal dismiss throws, for example after the
     * host has saved its state.
     */
    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }

    override fun showError(error: String) {
        showToast(error)
    }

    override fun showLoading() {
        showLoading("加载中…")
    }

    override fun showLoading(msg: String) {
        if (!::activity.isInitialized) {
            return
        }
        if (!isActivityFinishing() && isAdded) {
            // A BaseActivity host owns the spinner, so the call is delegated to it. Otherwise this
            // fragment keeps its own cancelable loading dialog.
            if (activity is BaseActivity) {
                (activity as BaseActivity).showLoading(msg)
            } else {
                // A missing or hidden dialog is replaced by a newly built one showing msg. One
                // that is already visible is shown again and keeps its old text.
                if (loadingDialog == null || loadingDialog?.isShowing == false) {
                    val builder = HMUILoadingDialog.Builder(activity)
                    builder.withTipWord(msg)
                    loadingDialog = builder.build()
                    loadingDialog?.setCanceledOnTouchOutside(true)
                    loadingDialog?.setCancelable(true)
                    loadingDialog?.show()
                } else {
                    loadingDialog?.show()
                }
            }
        }
    }

    override fun hideLoading() {
        if (!::activity.isInitialized) {
            return
        }
        if (!isActivityFinishing() && isAdded) {
            if (activity is BaseActivity) {
                (activity as BaseActivity).hideLoading()
            } else {
                // The local dialog is dismissed and dropped only while it is showing, so the next
                // showLoading builds a fresh one.
                if (loadingDialog != null && loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * Must be called before the view is created for the presenter's onCreate to run.
     */
    fun bindPresenter(presenter: PresenterLifecycle) {
        this.presenter = presenter
    }
}
