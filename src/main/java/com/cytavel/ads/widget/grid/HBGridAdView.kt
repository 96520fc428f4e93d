/*
 * Shows a grid of ads by adding a grid layout child built by hbContainerManager, asking the view
 * model for ad sources and rendering what it returns. The init block must build the view before
 * the observer starts, so refreshData always has a grid to fill. Observed sources are checked by
 * hbContainerManager.verifyData. Data that passes goes to refreshData, and then onAdLoaded fires.
 * A failure goes to onExceptionListener, which clears the grid for code 1 and reports
 * onAdFailedToLoad. One listener set through setOnAdEventListener gets both the load events and
 * the clicks.
 */
package com.cytavel.ads.widget.grid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.base.view.GridLayoutView
import com.cytavel.ads.base.viewmodel.factory.ViewModelFactory
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.HBAdViewModel

//TODO 废弃，使用容器容器HBContainerAdView
@Deprecated("", replaceWith = ReplaceWith("HBContainerAdView"))
class HBGridAdView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseAdView(context, attrs, defStyleAttr) {

    /**
     * Stays null until initView creates the grid and adds it as this view's child.
     */
    private var gridLayout: GridLayoutView? = null
    private val hbItemRoudHelper = HBItemRoudHelper(context, attrs)
    private val viewModel: HBGridAdViewModel = ViewModelFactory.createViewModelV2(this, HBGridAdViewModel::class.java)
    internal var adGridEventListener: OnAdGridEventListener? = null

    init {
        initView()

        initObserver()
    }

    private fun initView() {
        // At construction gridLayout is still null, so this block only acts if initView runs
        // again. It then detaches the old grid before a new one is added.
        gridLayout?.let {
            if (this == it.parent) {
                removeView(gridLayout)
                gridLayout = null
            }
        }
        // The cast throws if the container manager returns a view that is not a GridLayoutView.
        gridLayout = hbContainerManager.initView(this, 8) as GridLayoutView
        gridLayout?.setParentContainer(this)
        gridLayout?.setItemRoundCorner(hbItemRoudHelper)
        addView(gridLayout, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    private fun initObserver() {
        viewModel.getAdsSourcesBean().observe(lifecycleOwner) {
            // Drops sources whose impid differs from the tag set in setAdUnitIdTag, so only data
            // for this view's ad unit is rendered.
            if (tag != it.impid) return@observe
            hbContainerManager.verifyData(it, {
                refreshData(it)
                adGridEventListener?.onAdLoaded()
            }, { code: Int, message: String ->
                onExceptionListener(code, message)
            })
        }
    }

    class HBGridAdViewModel: HBAdViewModel()

    /**
     * Stores the bean on the base view, then lets the container manager redraw the grid.
     * onExceptionListener passes null here for error code 1.
     */
    internal fun refreshData(adSourcesBean: HBAdSourcesBean?) {
        setAdSourcesBean(adSourcesBean)
        gridLayout?.let { hbContainerManager.refreshUI(it, adSourcesBean) }
    }

    /**
     * Returns this so calls can be chained.
     */
    fun setCustomTemplate(templateId: String, template: Class<*>, templateClickListener: ITemplate.InsertClickListener? = null): HBGridAdView {
        hbContainerManager.setCustomTemplate(templateId, template, templateClickListener)
        return this
    }

    /**
     * The same object is both the load listener and the click listener.
     */
    fun setOnAdEventListener(gridAdListener: OnAdGridEventListener?): HBGridAdView {
        adGridEventListener = gridAdListener
        setOnAdClickListener(gridAdListener)
        return this
    }

    /**
     * The observer compares this tag with each response's impid.
     */
    override fun setAdUnitIdTag(adUnitId: String?) {
        tag = adUnitId
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?) {
        viewModel.loadAd(this.adUnitId, any, tactics, this)
    }

    override fun loadAdFormTactics(tactics: Tactics, any: Any?, partnerData: HBAdSourcesBean?) {

    }

    /**
     * For code 1 the grid is cleared first. The listener is told before the base class handles the
     * error.
     */
    override fun onExceptionListener(errorCode: Int, message: String, extra: HashMap<String, String>?) {
        if (errorCode == 1) {
            refreshData(null)
        }
        adGridEventListener?.onAdFailedToLoad(errorCode, message)
        super.onExceptionListener(errorCode, message, extra)
    }

    /**
     * Only notifies the listener. It does not clear the grid or call the base handler.
     */
    fun loadFail(errorCode: Int, message: String?) {
        adGridEventListener?.onAdFailedToLoad(errorCode, message)
    }

    /**
     * Every click callback has an empty body, so subclasses override only what they use.
     */
    open class OnAdGridEventListener : OnAdEventListener(), AdClickListener {
        @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {

        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

        }
    }
}
