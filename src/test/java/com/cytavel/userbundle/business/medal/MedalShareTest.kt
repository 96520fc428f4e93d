package com.cytavel.userbundle.business.medal

import android.app.Application
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.publicbundle.util.FileUtils
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.share.MedalShareActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.io.File

/**
 * Wall -> medal detail -> share: the poster shows the share info the wall gathered and the lit
 * medal's rank, and its "download" channel saves the drawn poster to the camera folder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MedalShareTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend
    private val dcim: File get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("aquarius.user.medalList") {
                JSONObject().put("userNewId", "n1").put("medalNum", 1).put("onceMedalList", JSONArray()
                    .put(JSONObject().put("medalId", "m1").put("medalName", "First ride").put("status", 1)))
            }
            .route("aquarius.user.userRankInfo") { JSONObject().put("userNewId", "n1").put("rank", "5") }
            .route("aquarius.user.medalShareList") {
                JSONArray().put(JSONObject().put("medalName", "First ride").put("medalRank", "7")
                    .put("medalDate", "1600000000000").put("shareDesc", "Rode once"))
            }
            .route("aquarius.user.medalDetail") {
                JSONObject().put("index", 0).put("medalList", JSONArray()
                    .put(JSONObject().put("medalId", "m1").put("medalName", "First ride").put("status", 1)
                        .put("medalRank", 7).put("medalDate", "1600000000")))
            }
            .start()
        LocalNetwork.start(app, backend)
        dcim.mkdirs() // a device has DCIM; the saver only makes DCIM/Camera
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        dcim.deleteRecursively()
        File(FileUtils.getDirPath(app) + "share.png").delete()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun thePosterShowsTheLitMedalAndDownloadSavesIt() {
        val wall = Robolectric.buildActivity(MedalHomeActivity::class.java).setup().get()
        val grid = wall.findViewById<RecyclerView>(R.id.independentRecyclerView)
        waitFor { grid.childCount > 0 && wall.findViewById<TextView>(R.id.medalRankingView).text.isNotEmpty() }
        grid.getChildAt(0).performClick()

        val details = Robolectric.buildActivity(MedalDetailsActivity::class.java,
            shadowOf(wall).nextStartedActivity).setup().get()
        val shareBtn = details.findViewById<TextView>(R.id.medalShareBtn)
        val shareText = details.getString(R.string.user_str_medal_share_btn_text)
        waitFor { shareBtn.text.toString() == shareText }
        shareBtn.performClick()

        val poster = Robolectric.buildActivity(MedalShareActivity::class.java,
            shadowOf(details).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val single = poster.findViewById<View>(R.id.medalSingleView)
        assertEquals(View.VISIBLE, single.visibility)
        assertEquals("我的勋章", single.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals(poster.getString(R.string.user_str_medal_share_single_desc, "7", "First ride"),
            single.findViewById<TextView>(R.id.tvRanking).text.toString())

        val channels = poster.findViewById<LinearLayout>(R.id.llShareContainer)
        assertEquals(6, channels.childCount)
        channels.getChildAt(0).performClick() // 下载图片
        assertTrue(poster.isFinishing)
        assertTrue(File(FileUtils.getDirPath(app) + "share.png").length() > 0)
        val saved = File(dcim, "Camera").listFiles().orEmpty()
        assertEquals(1, saved.count { it.name.endsWith(".jpg") && it.length() > 0 })
    }

    @Test
    fun theWallsSharePosterListsTheUsersMedals() {
        val wall = Robolectric.buildActivity(MedalHomeActivity::class.java).setup().get()
        waitFor { wall.findViewById<TextView>(R.id.medalRankingView).text.isNotEmpty() }
        wall.findViewById<View>(R.id.right_img).performClick()

        val poster = Robolectric.buildActivity(MedalShareActivity::class.java,
            shadowOf(wall).nextStartedActivity).setup().get()
        val list = poster.findViewById<View>(R.id.medalListView)
        val medals = list.findViewById<LinearLayout>(R.id.llMedalListContainer)
        waitFor { medals.childCount > 0 }
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals("我的勋章", list.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals("1", list.findViewById<TextView>(R.id.tvMedalCount).text.toString())
        assertEquals("5", list.findViewById<TextView>(R.id.tvRanking).text.toString())
        val medal = medals.getChildAt(0)
        assertEquals("First ride", medal.findViewById<TextView>(R.id.tvMedalName).text.toString())
        assertEquals(poster.getString(R.string.user_str_medal_share_item_ranking, "7"),
            medal.findViewById<TextView>(R.id.tvMedalRanking).text.toString())
        assertEquals("Rode once", medal.findViewById<TextView>(R.id.tvMedalDesc).text.toString())
    }

    @Test
    fun aPosterOpenedWithoutShareInfoShowsNoMedals() {
        val poster = Robolectric.buildActivity(MedalShareActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, poster.findViewById<View>(R.id.medalListView).visibility)
        assertEquals(View.GONE, poster.findViewById<View>(R.id.medalSingleView).visibility)
        assertEquals(6, poster.findViewById<LinearLayout>(R.id.llShareContainer).childCount)
    }
}
