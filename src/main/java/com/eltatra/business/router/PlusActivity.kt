/*
 * Turns an incoming deep link into a screen launch and then closes itself. Each intent, from
 * onCreate or onNewIntent, is parsed into a DeepLinkTarget and routed. Most targets either start
 * another activity or do nothing, and the activity finishes at once. The exception is a wish link
 * when the user is not logged in: the target is kept in pendingRoute, login is started, and the
 * activity stays open until a LoginObserver callback opens the map detail or finishes it. The
 * observer is registered in onCreate and removed in onDestroy.
 */
package com.eltatra.business.router

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.support.scope.activity.RoverWebActivity
import unnamed.DeepLinkParser
import unnamed.DeepLinkTarget

class PlusActivity : AppCompatActivity(), LoginService.LoginObserver {

    /**
     * Set only for a wish link that needs login, and read back in onLoginSuccess.
     */
    private var pendingRoute: DeepLinkTarget.WishTarget? = null
    val loginService = Router.getService(LoginService::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        // A transparent background with no dimming keeps this routing activity from showing over
        // the previous screen.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setDimAmount(0.0f)

        super.onCreate(savedInstanceState)

        loginService?.registerObserver(this)
        handleIntent(intent)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }


    private fun handleIntent(intent: Intent) {
        val deepLink = intent.data.toString()
        val target = deepLink?.let { DeepLinkParser.parse(it) }

        when {
            target == DeepLinkTarget.TravelHomeTarget -> {
            }
            target is DeepLinkTarget.AppHomeTarget -> {
            }
            target is DeepLinkTarget.ThemeSearchTarget -> {
            }
            target is DeepLinkTarget.WishTarget -> {
                // 判断是否登录，并自动跳转
                if (loginService != null && !loginService.isLogin) {
                    pendingRoute = target
                    loginService.startLogin(this);
                    // Returning skips the finish() below, so this activity stays alive to receive
                    // the login result.
                    return
                } else {

                    target.guid?.let {
                        RoverMapDetailActivity.launch(this,it)
                    }
                }
            }
            target is DeepLinkTarget.MarketingH5Target -> {
                RoverWebActivity.start(this,target.url)
            }
            target is DeepLinkTarget.ThemeMapTarget -> {
                // A missing guid is passed as an empty string, unlike the wish branch, which skips
                // the launch when guid is null.
                RoverMapDetailActivity.launch(this,target.guid?:"","topic")
            }
            else -> {
                finish()
            }
        }
        finish()
    }

    /**
     * 具体的跳转动作
     */
    private fun openMapDetail(target: DeepLinkTarget.WishTarget) {
        target.guid?.let {
            RoverMapDetailActivity.launch(this, it)
        }

        finish()
    }

    override fun onLoginSuccess() {
        pendingRoute?.let {
            openMapDetail(it)
        }

    }

    override fun onLoginFailure() {
        finish()
    }

    override fun onLoginCancel() {
        finish()
    }

    override fun onLogout() {
    }

    override fun onDestroy() {
        loginService?.unregisterObserver(this)
        super.onDestroy()
    }
}
