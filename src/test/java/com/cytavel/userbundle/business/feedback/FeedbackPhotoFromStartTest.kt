package com.cytavel.userbundle.business.feedback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.account.AccountManager
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Feedback with a photo from the gallery, from the program's start: the photo is uploaded and its URL sent with the advice. */
class FeedbackPhotoFromStartTest : ProgramHost() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun page(intent: Intent): Activity {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun feedbackPhotoIsUploadedAndItsUrlSentWithTheAdvice() {
        backend.route("user.advice.type") { JSONArray().put(JSONObject().put("name", "单车").put("type", 1).put("commonType", JSONArray(listOf("开锁")))) }
            .route("user.account.upload") { JSONObject().put("url", "https://img.example/fb/" + it.getInt("type") + ".jpg") }
            .route("confirm.user.advice") { JSONObject() }
        agreeConsent(launch())
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString())
        val scheme = page(Intent(Intent.ACTION_VIEW, Uri.parse("hellorover://travelapp.example/suggestions")))
        val choice = page(shadowOf(page(shadowOf(scheme).nextStartedActivity)).nextStartedActivity)
        val list = choice.findViewById<RecyclerView>(R.id.recyclerView)
        await(8_000) { (list.adapter?.itemCount ?: 0) == 2 }
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val feedback = page(shadowOf(choice).nextStartedActivity)

        // the user allows camera and pictures, taps the add tile and picks a photo in the gallery
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val images = feedback.findViewById<RecyclerView>(R.id.imageListView).apply { layout(0, 0, 1080, 300) }
        images.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val photo = File(app.cacheDir, "photo.jpg").apply { outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        shadowOf(feedback).receiveResult(shadowOf(feedback).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        feedback.findViewById<EditText>(R.id.etInput).setText("车锁打不开，请看照片")
        feedback.findViewById<TopBar>(R.id.topBar).findViewById<TextView>(R.id.right_action).performClick()

        val thanks = app.getString(R.string.user_str_tks_for_feed_back)
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        await(8_000) { ShadowDialog.getLatestDialog()?.let { it.isShowing && thanks in texts(it.window!!.decorView) } == true }
        assertTrue(thanks in texts(ShadowDialog.getLatestDialog().window!!.decorView))
        val advice = JSONObject(backend.calls().last { it.plainBody?.contains("confirm.user.advice") == true }.plainBody!!)
        assertEquals("https://img.example/fb/1.jpg", advice.getJSONArray("imageUrls").getString(0))
    }
}
