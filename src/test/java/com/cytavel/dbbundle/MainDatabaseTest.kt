package com.cytavel.dbbundle

import com.cytavel.dbbundle.local.impl.LocalDataSourceImpl
import com.cytavel.dbbundle.model.data.LoginInfo2
import com.cytavel.dbbundle.table.account.LoginInfoAdapter
import com.raizlabs.android.dbflow.config.FlowManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The start opens the main database ("mainNew"), whose generated definition FlowManager loads
 * through GeneratedDatabaseHolder; the login session round-trips through LocalDataSourceImpl.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MainDatabaseTest {

    private val local = LocalDataSourceImpl()

    @After
    fun clear() {
        local.clearSession()
    }

    @Test
    fun sessionRoundTripsThroughTheMainDatabase() {
        DatabaseManager.init(RuntimeEnvironment.getApplication())
        val main = FlowManager.getDatabase(DbMigrations::class.java)
        assertEquals("mainNew", main.databaseName)
        assertEquals(12, FlowManager.getWritableDatabase("mainNew").version)
        assertTrue(main.getModelAdapterForTable(LoginInfo2::class.java) is LoginInfoAdapter)

        local.saveSession("""{"guid":"g-1","token":"t-1","key":"k-1","ticket":"tk-1"}""")
        assertEquals("t-1", local.token)
        val session = JSONObject(local.sessionJson!!)
        assertEquals("g-1", session.getString("guid"))
        assertEquals("", session.getString("userNewId"))

        local.clearSession()
        assertNull(local.sessionJson)
    }
}
