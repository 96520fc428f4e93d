/*
 * Fills the level detail view from the intent and the VIP service. loadLevel takes one of two
 * paths. With a level extra, it shows that level and fetches only the next level. Without one, it
 * fetches both levels in a single coroutine. A failed response is reported through showError with
 * its message.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.api.VipApi
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.NextReachLevelRequest
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class LevelDetailPresenterImpl(val activity: Activity,
                               val view: LevelDetailPresenter.LevelDetailView)
    : BasePresenter(activity, view), LevelDetailPresenter {

    // Uses the level passed in the intent when present, otherwise fetches it together with the next level
    override fun loadLevel() {
        val level = activity.intent.extras?.getParcelable<UserLevelEntity>("level")
        // This branch runs when the intent has no extras or no "level" extra.
        if (level == null) {
            loadUserAndNextLevel()
        } else {
            loadNextReachLevel()
            view.showUserLevel(level)
        }
    }

    private fun loadNextReachLevel() {
        coroutine.launch {
            val response = ServiceFactory2.service(VipApi::class.java).fetchNextReachLevel(NextReachLevelRequest()).awaitHiResponse()
            if (response.isSuccess) {
                val data = response.data
                view.showNextLevel(data)
            } else {
                view.showError(response.msg)
            }
        }
    }

    private fun loadUserAndNextLevel() {
        coroutine.launch {

            // Each await finishes before the next request starts. So the next level is requested
            // only after the user level returns, and neither level is shown until both responses
            // arrive.
            val lastLevelResponse = ServiceFactory2.service(VipApi::class.java).fetchUserLevel(UserLevelRequest()).awaitHiResponse()
            val nextLevelResponse = ServiceFactory2.service(VipApi::class.java).fetchNextReachLevel(NextReachLevelRequest()).awaitHiResponse()

            if (lastLevelResponse.isSuccess) {
                // A successful response with null data shows nothing for the user level.
                lastLevelResponse.data?.let { view.showUserLevel(it) }
            } else {
                view.showError(lastLevelResponse.msg)
            }

            if (nextLevelResponse.isSuccess) {
                view.showNextLevel(nextLevelResponse.data)
            } else {
                // If both requests fail, showError is called twice, once with each message.
                view.showError(nextLevelResponse.msg)
            }

        }
    }

}
