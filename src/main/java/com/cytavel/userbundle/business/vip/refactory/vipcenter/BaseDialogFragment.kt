/*
 * Provides a base for dialog fragments that wrap a subclass layout in a reused FrameLayout
 * container. onCreate fixes the style, onCreateDialog configures the window, onCreateView builds
 * the content and starts the optional presenter, and onStart hands the shown dialog to the
 * subclass for final sizing. A fresh ScopeHolder lives from each onCreateView until the matching
 * onDestroyView, while the presenter lives until onDestroy.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.scope.ScopeHolder

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Created once per fragment instance and reused every time the view is recreated, so
     * onCreateView has to detach and empty it first.
     */
    private val rootViewLazy = lazy {
        FrameLayout(requireContext())
    }

    protected val rootView: FrameLayout
        get() {
            return rootViewLazy.value
        } /*用于构建外层Container*/

    private var presenter: PresenterLifecycle? = null

    protected var lifecycleHolder: ScopeHolder? = null

    var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new holder is made for each view, since the previous one was cancelled in
        // onDestroyView. The container is then detached from any earlier parent and cleared, so
        // recreated views do not stack duplicate content.
        lifecycleHolder = ScopeHolder()
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        rootView.removeAllViews()
        val layoutResId = getLayoutResId()
        // A layout id of zero or less means initView builds the content itself inside the empty
        // container; an inflation failure also leaves the container empty.
        if (layoutResId > 0) {
            val contentView = try {
                inflater.inflate(layoutResId, null)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (contentView != null) {
                rootView.addView(contentView)
            }
        }
        initView(rootView, savedInstanceState)
        // Fires only if setPresenter was called before the view is created.
        presenter?.onCreate()
        return rootView
    }

    fun setPresenter(presenter: PresenterLifecycle) {
        this.presenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleHolder?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        presenter = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog; a theme of 0 keeps the default dialog theme.
        setStyle(STYLE_NORMAL, getDialogStyle())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        try {
            dialog.window?.setGravity(getGravity())
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // The listener is read only here, so it must be assigned before the dialog is created.
            dialog.setOnDismissListener(dismissListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        onDialogShown(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        // Lets the dialog be shown even after the host has saved its state, but the transaction is
        // lost if that state is later restored.
        transaction.commitAllowingStateLoss()
    }

    open fun onExtraSetup() {}

    abstract protected fun initView(rootView: View, savedInstanceState: Bundle?)

    abstract protected fun getLayoutResId(): Int

    fun getGravity(): Int {
        return Gravity.CENTER
    }

    fun getDialogStyle(): Int {
        return 0
    }

    abstract fun onDialogShown(dialog: Dialog?)
}
