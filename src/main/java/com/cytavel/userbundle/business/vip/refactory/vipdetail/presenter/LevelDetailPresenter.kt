/*
 * Declares the contract between the level detail screen and its presenter. The view receives the
 * user's current level and the next level, and loadLevel starts loading them.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

interface LevelDetailPresenter : PresenterLifecycle {

    interface LevelDetailView: ContextView, AlertView2 {

        fun showUserLevel(level: UserLevelEntity?)

        fun showNextLevel(level: LevelEntity?)

    }

    fun loadLevel()

}
