package com.cytavel.middle.securitycenter.audiorecord

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.io.File
import java.time.Duration

/**
 * Trip recording, upload half: a finished split is put in the object store with the credentials
 * the backend hands out, marked uploaded, and reported with the end of its whole recording.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AudioUploadTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        // the uploader's object store keeps its files under Utils' app, which an earlier test set
        Utils.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("rcp.oss.sound.token") {
                JSONObject().put("accessKeyId", "ak").put("accessKeySecret", "sk")
                    .put("securityToken", "st").put("expiration", 4_000_000_000_000L)
            }
            .route("com.cytavel.ecosafe.sound.report") {
                JSONObject().put("title", "Recording saved").put("content", "kept for 7 days")
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun splitIsStoredMarkedUploadedAndReported() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "1700000000000_1.m4a").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val recorded = AudioRecordEntity(orderId = "o1", driverOrderGuid = null, userId = "u1", roleType = 2,
            orderStatus = 3, fragmentIndex = 1, path = file.path, recordStartTime = 1_700_000_000_000L,
            splitStartTime = 1_700_000_000_000L, duration = 5000)
        runBlocking { AudioRecordRepository.insertRecord(recorded) }
        val split = runBlocking { AudioRecordRepository.getFirstRecordByPath(file.path) }!!

        // credentials come from the backend; the uploader asks at most every 10 s of uptime, and
        // this clock starts near 0
        assertTrue(SecurityCenterRepository.getOssUploadToken()!!.isSuccess)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
        val uploaded = runBlocking { AudioUploader.doUpload(listOf(split)) }
        assertEquals(listOf(split), uploaded)
        assertEquals(1, split.uploadStatus)
        val stored = File(app.filesDir, "oss/avenger-safe-data/${split.ossPath}")
        assertTrue(stored.path, stored.readBytes().contentEquals(file.readBytes()))
        assertEquals(1, runBlocking { AudioRecordRepository.getFirstRecordByPath(file.path) }!!.uploadStatus)

        val report = runBlocking { SecurityCenterRepository.reportAudioRecords(uploaded) }
        assertTrue(report.isSuccess)
        assertEquals("Recording saved", report.data.title)
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("sound.report") == true }.plainBody!!)
            .getJSONArray("records").getJSONObject(0)
        assertEquals("sound/driver_u1_o1_1700000000000_1.m4a", sent.getString("ossPath"))
        assertEquals(1_700_000_005_000L, sent.getLong("recordEndTime"))
    }
}
