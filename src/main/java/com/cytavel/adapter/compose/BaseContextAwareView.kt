/*
 * Base for a module that builds a single view. onCreate stores the result of createView,
 * onAttachView records the parent and its context, and actions come in through onChanged and go
 * out through sendAction on a shared MutableLiveData. The context is cleared in onDestroy, and
 * onDetach and onVisibleChange do nothing here.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseContextAwareView : Observer<Any>, ModuleLifecycle {

    var parent: ViewGroup? = null

    var extras: Bundle? = null

    var context: Context? = null
        private set

    var actionLiveData: MutableLiveData<ActionEvent>? = null

    /**
     * Assigned only in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View

    var style: HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0

    /**
     * A value that is not an ActionEvent throws ClassCastException at this cast.
     */
    override fun onChanged(t: Any?) {
        onAction(t as ActionEvent?)
    }

    override fun onCreate() {
        view = createView()
    }

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {
        context = null
    }

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        this.context = parent.context
    }

    override fun setArguments(bundle: Bundle?) {
        this.extras = bundle
    }

    @Deprecated("Deprecated method")
    override fun onDetach() {
    }

    override fun onViewAttach() {}

    override fun onViewDetach() {}

    @Deprecated("Deprecated method")
    override fun onVisibleChange(visible: Boolean) {
    }

    open fun onAction(action: ActionEvent?) {}

    fun sendAction(action: String) {
        sendAction(action, null)
    }

    fun sendAction(action: String, bundle: Bundle?) {
        val event: ActionEvent? = ActionEvent(action, bundle)
        // No event is posted if actionLiveData is null.
        actionLiveData?.let {
            it.value = event
        }
    }

    abstract fun createContent()

    abstract fun createView(): View

}
