/*
 * Base for a module that supplies several views. It keeps the parent, context and arguments given
 * by its lifecycle callbacks, receives actions as a LiveData observer and posts actions to a
 * shared MutableLiveData. It passes its views to a BannerBinder listener. Context is set in
 * onAttachView and cleared in onDetach, so it is null outside that span.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum

abstract class BaseBannerViews : Observer<Any>, ViewCollector, ModuleLifecycle {

    var parent: ViewGroup? = null

    var extras: Bundle? = null

    var listener: BannerBinder? = null

    var context: Context? = null
        private set

    var actionLiveData: MutableLiveData<ActionEvent>? = null

    var visible: Boolean = false

    var style: HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0

    /**
     * Any observed value that is not an ActionEvent throws ClassCastException here.
     */
    override fun onChanged(t: Any?) {
        onAction(t as ActionEvent?)
    }

    override fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        this.context = parent.context
    }

    override fun setArguments(bundle: Bundle?) {
        this.extras = bundle
    }

    override fun onCreate() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {}

    override fun onDetach() {
        context = null
    }

    override fun onViewAttach() {}

    override fun onViewDetach() {}

    /**
     * A call with an unchanged value is ignored, so the attach and detach hooks fire only on a
     * change; since the flag starts false, a first call with false does nothing.
     */
    override fun onVisibleChange(visible: Boolean) {
        if (this.visible == visible) {
            return
        }
        if (visible) {
            onViewAttach()
        } else {
            onViewDetach()
        }
        this.visible = visible
    }

    open fun onAction(action: ActionEvent?) {}

    fun sendAction(action: String) {
        sendAction(action, null)
    }

    /**
     * Nothing is posted while actionLiveData is unset.
     */
    fun sendAction(action: String, bundle: Bundle?) {
        val event: ActionEvent? = ActionEvent(action, bundle)
        actionLiveData?.let {
            it.value = event
        }
    }

    /**
     * Without a listener, getViews is not called at all.
     */
    fun dispatchViews() {
        listener?.bindBannerViews(this, getViews())
    }

    open fun onViewRemoved(view: View){
        listener?.bindBannerView(this,view)
    }
}
