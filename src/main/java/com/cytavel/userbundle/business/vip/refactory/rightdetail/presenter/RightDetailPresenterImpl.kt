/*
 * Drives the detail screen for one property passed in a Bundle. The "entity" extra is read lazily
 * once, and every method works on that same object: each edits its fields in place and then hands
 * it back to the view. refreshStatus copies server status onto it, and receiveGift requests the
 * gift and then marks the object. Both run in the presenter's coroutine scope.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api.GetPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyStatusEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GUserPropertyStatusRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RightDetailPresenterImpl(context: Context, var view: RightDetailPresenter.RightDetailView?, val bundle: Bundle?) : BasePresenter(context, view), RightDetailPresenter {

    /**
     * This is null when the bundle or the "entity" extra is missing, and then showProperty and
     * refreshStatus show nothing.
     */
    val property by lazy { bundle?.getParcelable<PropertyEntity>("entity") }
    private val levelGuid by lazy { bundle?.getString("levelGuid") ?: "" }
    private var job: Job? = null

    override fun showProperty() {
        property?.let {
            view?.showProperty(it)
        }
    }

    override fun refreshStatus() {
        coroutine.launch {
            val response = ServiceFactory2.create(VipApi::class.java).fetchPropertyStatus(GUserPropertyStatusRequest()).awaitHiResponseWithCallback(this@RightDetailPresenterImpl)
            if (response.isSuccess) {
                response.updatePropertyStatuses()
                property?.let { view?.showProperty(it) }
            }
        }
    }

    /**
     * Only status items whose propGuid equals the shown property's guid are copied; when several
     * items match, the last one wins.
     */
    private fun HiResponse<List<PropertyStatusEntity>>.updatePropertyStatuses() {
        data.let { list ->
            list.forEach { item ->
                if (TextUtils.equals(item.propGuid, property?.propGuid)) {
                    property?.badgeTitle = item.propCornerMark
                    property?.giftStatus = item.giftStatus
                    property?.giftReceivedBtnTitle = item.giftReceivedBtnTitle
                    property?.giftCanReceiveBtnTitle = item.giftCanReceiveBtnTitle
                    property?.actionStatus = item.actionStatus
                    property?.propType = item.propType
                }
            }
        }
    }

    override fun receiveGift() {
        job = coroutine.launch {
            // Without a property or guid no request is sent, so response stays null and the else
            // branch shows an error with a null message.
            val propType = property?.propType ?:0
            val response = property?.propGuid?.let {
                ServiceFactory2.create(VipApi::class.java).fetchProperty(GetPropertyRequest(it, levelGuid ,propType)).awaitHiResponse()
            }
            if (response?.isSuccess == true) {
                // Stop here when the hosting activity can no longer show results
                val bindClosed = UserUtils2.isActivityFinished(context as BaseActivity)
                if (bindClosed) return@launch
                response.data?.let {
                    // The status is changed on the shared entity, so the object passed to the
                    // view, and any later showProperty call, carries it; a success with null data
                    // shows nothing.
                    property?.giftStatus = 0
                    view?.showGiftReceived(it, property)
                }
            } else {
                // Same finished-activity check as the success branch, so no error is shown on a
                // closing screen.
                val bindClosed = UserUtils2.isActivityFinished(context as BaseActivity)
                if (bindClosed) return@launch
                view?.showError(response?.msg)
            }
        }
    }

}
