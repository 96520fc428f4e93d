package com.cytavel.bundlelibrary.imgupload

import android.app.Application
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.web.service.PlatformServiceLocator
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.LocalNetwork
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** A photo the page took is uploaded (Base64) and the stored image's URL comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class FileUploadTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.upload") {
                JSONObject().put("url", "https://img.test/" + it.optInt("image") + "/" + it.optString("file").length)
            }
            .start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun uploadsThePhotoAndReadsItsUrl() {
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)

        // as the web container uploads a photo it has encoded (image type 4)
        val reply = PlatformServiceLocator.createService(FileUploadService::class.java)
            .uploadFile(FileUploadRequest("", 4, "aGVsbG8gcGhvdG8=")).blockingFirst()

        assertEquals("https://img.test/4/16", reply.data.url)
        val call = backend.calls().last()
        assertEquals("user.account.upload", JSONObject(call.plainBody).getString("action"))
    }
}
