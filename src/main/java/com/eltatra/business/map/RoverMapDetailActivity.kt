/*
 * Opens the map detail page and, when it is reached through a share link, first resolves that
 * share before anything is shown. The companion launch helpers put the map ID, the source type and
 * an optional global view flag into the Intent. onCreate hands its fragment setup to
 * handleIntentEvent as a callback. Shares of a city map or a point send the user to another screen
 * and finish this one. Other shares write the resolved map ID back into the Intent before the
 * callback runs. The callback then reads the Intent and puts a single detail fragment into the
 * frame layout.
 */
package com.eltatra.business.map

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.hello.rover.R
import com.eltatra.business.fragment.RoverUserStarFragment
import com.eltatra.business.map.fragment.RoverMapDetailFragment
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.api.RoverCreateShareLinkRequest
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.activity.RoverBaseActivity

class RoverMapDetailActivity : RoverBaseActivity() {

    companion object {
        const val TYPE_TOPIC = "topic"
        const val TYPE_MY = "my"
        const val TYPE_CITY_MAP = "city_map"
        const val TYPE_COLLECT = "collect"
        const val TYPE_SHARE = "share"

        /** 打开地图详情页，from 默认为 TYPE_MY */
        fun launch(context: Context, mapID: String, from: String = TYPE_MY) {
            val xxIntent = Intent(context, RoverMapDetailActivity::class.java)
            xxIntent.putExtra("mapID", mapID)
            xxIntent.putExtra("from", from)
            context.startActivity(xxIntent)
        }

        fun launchWithGlobalView(context: Context, mapID: String, globalViewAtFirst: Boolean, from: String = TYPE_MY) {
            val xxIntent = Intent(context, RoverMapDetailActivity::class.java)
            xxIntent.putExtra("mapID", mapID)
            xxIntent.putExtra("from", from)
            xxIntent.putExtra("globalViewAtFirst", globalViewAtFirst)
            context.startActivity(xxIntent)
        }
    }

    /**
     * Looked up from the ServiceLocator by key and cast, and used here only to query share links.
     */
    val userRelationService: RoverMainService =
        (ServiceLocator.queryDataService("USERRELATION_DATESERVICE") as RoverMainService)

    private fun handleIntentEvent(callback: () -> Unit) {
        val strFrom = intent?.getStringExtra("from") ?: ""
        val mapID = intent?.getStringExtra("mapID") ?: ""
        if (strFrom == TYPE_SHARE) {
            // Rewriting the source here matters because the callback reads it later: a shared map
            // then opens in RoverMapDetailFragment, not in the TYPE_MY fragment.
            intent?.putExtra("from", TYPE_TOPIC)
            // For a share, mapID holds the share ID passed to queryShareLink. A failed query or an
            // exception inside the handler finishes the activity.
            userRelationService.queryShareLink(mapID) { isSuccess, info ->
                if (isSuccess) {
                    try {
                        Log.d("rover9", "info = ${info?.objectId}")
                        info?.let {
                            if (it.shareSign == RoverCreateShareLinkRequest.SHARE_SIGN_CITYMAP) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse("hellorover://travelapp.example/destHome")
                                intent.putExtra("shareId", it.objectId)
                                startActivity(intent)
                                finish()
                            } else if (it.shareSign == RoverCreateShareLinkRequest.SHARE_SIGN_POI) {
                                // 分享poi
                                val point = PointItem()
                                point.guid = it.objectId
                                RoverPointDetailActivity.launch(this@RoverMapDetailActivity, point)
                                finish()
                            } else {
                                // The share ID in mapID is replaced by the resolved objectId, so
                                // the callback loads the map the share points to.
                                intent?.putExtra("mapID", it.objectId)
                                callback.invoke()
                            }
                        }
                    } catch (e: Exception) {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        } else {
            callback.invoke()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar(this, false)
        handleIntentEvent {
            // The extras are read inside the callback, after handleIntentEvent may have changed
            // them, so both paths see the final map ID and source.
            val mapID = intent?.getStringExtra("mapID") ?: ""
            val from = intent?.getStringExtra("from") ?: ""
            val globalViewAtFirst = intent?.getBooleanExtra("globalViewAtFirst", false) ?: false
            Log.d("rover3", "detail map id = $mapID")
            supportFragmentManager.beginTransaction().run {
                // Only TYPE_MY gets RoverUserStarFragment. Every other source, including a share
                // rewritten to TYPE_TOPIC, gets RoverMapDetailFragment.
                val detailFragment = if (from == TYPE_MY) RoverUserStarFragment(globalViewAtFirst) else RoverMapDetailFragment(
                    globalViewAtFirst
                )
                detailFragment.setMapParams(mapID, from)
                // replace, not add: a detail page restored with the activity keeps none of its map
                // parameters, so it gives way to this one instead of lying under it.
                replace(R.id.frame_layout, detailFragment, "map-detail")
                commit()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.rover_map_content_activity
    }

}
