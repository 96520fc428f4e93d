/*
 * Base class for the update dialog. Subclasses supply a layout and implement initView, initData
 * and downFinish. This class casts the host activity to IDownload, makes the dialog window fill
 * the display, and reports each view lifecycle step to the configured IUILifecycleListener.
 * onViewCreated stores the root view that later listener calls read, onActivityCreated runs
 * initData and then the finished-download check, and onStart sets up the window.
 */
package com.cytavel.versionupdate.view.base

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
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

abstract class BaseDialogFragment : DialogFragment() {
    var mDownload: IDownload? = null

    /**
     * Read once when the fragment is constructed. If no listener is configured it stays null, and
     * every lifecycle callback below passes nothing on.
     */
    private val listener: IUILifecycleListener? = InitDataHolder.defaultUpdateUIConfig.updateDialogLifecycleListener

    private lateinit var mRootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppUpdate_Dialog)
        try {
            // A host that does not implement IDownload makes this cast throw, and it is rethrown
            // as a ClassCastException naming the activity. A null activity leaves mDownload null.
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
        // Assigned after initView, and every later listener call reads it, so they all rely on
        // onViewCreated having run first.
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
        // Returning true consumes every key, so back never dismisses the dialog by itself; a
        // released back key is passed on to the activity instead.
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
        // Height and width are set to the display's pixel size, so the dialog window spans the
        // whole display.
        layoutParams.height = dm.heightPixels
        layoutParams.width = dm.widthPixels
        window.attributes = layoutParams
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData(arguments)
        // Runs after initData, so the subclass has read its arguments before downFinish can be
        // called.
        checkDownloadStatus()
    }
    
    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun initView(view: View)

    abstract fun initData(bundle: Bundle?)

    private fun checkDownloadStatus(){
        arguments?.apply {
            val downloadFinish = getString("key_update_download_finish")
            val filePath = getString("key_update_download_file_path")?:""
            // Any non-empty value under the finish key counts as finished, and a missing path
            // becomes an empty string. For example, a finish value with no path key calls
            // downFinish("").
            if(!TextUtils.isEmpty(downloadFinish)){
                downFinish(filePath)
            }
        }
    }
    
    abstract fun downFinish(filePath: String)

    /**
     * @param manager FragmentManager
     * @param tag tag
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // The destroyed check applies only above Jelly Bean; when the manager is destroyed, the
        // dialog is silently not shown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && manager.isDestroyed) {
            return
        }
        try {
            super.show(manager, tag)
            // Runs the show transaction at once, so the dialog is added before show returns. Any
            // failure here or in super.show is reported through onUpdateError with 3000 instead of
            // being thrown.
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
        show(manager, "update_dialog")
    }
}
