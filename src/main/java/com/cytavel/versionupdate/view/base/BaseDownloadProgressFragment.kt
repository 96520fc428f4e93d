/*
 * Base class for the download-progress dialog. It follows the same pattern as the update dialog
 * base, but takes its own lifecycle listener from the UI config, has no finished-download check,
 * and uses the default tag download_progress_dialog. Subclasses supply the layout and implement
 * initView and initData. The host activity must implement IDownload, and onStart makes the window
 * fill the display.
 */
package com.cytavel.versionupdate.view.base

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.hello.rover.R
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.utils.UpdateUtils

abstract class BaseDownloadProgressFragment : DialogFragment() {
    var mDownload: IDownload? = null

    /**
     * Taken from downloadProgressLifecycleListener when the fragment is constructed; when it is
     * null, the lifecycle hooks below do nothing extra.
     */
    private val listener: IUILifecycleListener? = InitDataHolder.defaultUpdateUIConfig.downloadProgressLifecycleListener

    private lateinit var mRootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppUpdate_Dialog)
        try {
            // If the activity does not implement IDownload, this cast fails and a
            // ClassCastException naming the activity is thrown; a null activity gives a null
            // mDownload.
            mDownload = activity as IDownload?
        } catch (e: Exception) {
            throw ClassCastException("$activity" + "must implement IDownload")
        }

    }

    override fun onStart() {
        super.onStart()
        initDialog()
        listener?.onStart(mRootView.context, mRootView, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layoutId, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Set after initView; onStart, onResume, onPause, onStop and onDestroyView all read it for
        // the listener calls.
        mRootView = view
        listener?.onCreate(view.context, mRootView, null)
    }

    override fun onPause() {
        super.onPause()
        listener?.onPause(mRootView.context, mRootView, null)
    }

    override fun onStop() {
        super.onStop()
        listener?.onStop(mRootView.context, mRootView, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener?.onDestroy(mRootView.context, mRootView, null)
    }

    override fun onResume() {
        super.onResume()
        listener?.onResume(mRootView.context, mRootView, null)
    }

    private fun initDialog() {
        dialog?.setCanceledOnTouchOutside(false)
        // Every key event is consumed, so the dialog cannot be closed with back on its own; the
        // back release is forwarded to the activity.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                activity?.onBackPressed()
            }
            true
        }
        val window = dialog?.window ?: return
        window.setGravity(Gravity.CENTER)
        val layoutParams = window.attributes
        val dm = window.context.resources.displayMetrics
        // Sized to the display's full pixel width and height.
        layoutParams.height = dm.heightPixels
        layoutParams.width = dm.widthPixels
        window.attributes = layoutParams
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only initData runs here, with no check of the arguments for a finished download.
        initData(arguments)
    }

    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun initView(view: View)

    abstract fun initData(bundle: Bundle?)

    /**
     * @param manager FragmentManager
     * @param tag tag
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Above Jelly Bean, a destroyed manager makes show return without doing anything.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && manager.isDestroyed) {
            return
        }
        try {
            super.show(manager, tag)
            // Makes the add transaction take effect before show returns; exceptions from either
            // call are reported with onUpdateError and 3000 rather than thrown.
            manager.executePendingTransactions()
        } catch (e: Exception) {
            UpdateUtils.onUpdateError(3000, e.message)
        }

    }

    /**
     * 使用默认的tag
     * @param manager FragmentManager
     */
    fun show(manager: FragmentManager) {
        show(manager, "download_progress_dialog")
    }
}
