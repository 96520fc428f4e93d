/*
 * Declares the contract for a paged list of mission scores. loadMissionScores asks for loading,
 * and the view receives the scores to show and whether more pages can still be loaded.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreEntity

interface MissionScorePresenter : PresenterLifecycle {

    interface MissionScoreView: ContextView, AlertView2 {

        fun showMissionScores(scores: List<MissionScoreEntity>)

        fun showHasMore(hasMore: Boolean)

    }

    fun loadMissionScores()

}
