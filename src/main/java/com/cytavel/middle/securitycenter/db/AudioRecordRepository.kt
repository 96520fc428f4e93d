/*
 * Wraps the audio record DAO in suspend functions so callers can await the database work off the
 * main thread. The singleton is its own coroutine scope on the main dispatcher with a supervisor
 * job, and every function moves to the IO dispatcher for the DAO call. When the DAO is null, reads
 * give an empty list or null and writes skip the call, but the caller is still resumed.
 */
package com.cytavel.middle.securitycenter.db

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.account.AccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object AudioRecordRepository : CoroutineScope {
    /**
     * A supervisor job stops one failed launch from cancelling the scope's other launches.
     */
    private val dbContext: CoroutineContext = Dispatchers.Main + SupervisorJob(null)

    override val coroutineContext: CoroutineContext
        get() = dbContext

    /**
     * Built when the object is first initialised; being a var, callers can replace it or set it to
     * null.
     */
    var dao: AudioRecordDao? = AudioRecordDatabase.build(Utils.getApp()).audioRecordDao()

    // Each call runs its DAO work in a coroutine of this scope and resumes the caller when done.
    suspend fun getRecordsByStatus(status: Int): List<AudioRecordEntity> = suspendCoroutine { continuation ->
        launch(Dispatchers.IO) {
            if (dao == null) {
                continuation.resume(emptyList())
                return@launch
            }
            // The current user's id selects the rows; a null or empty id yields an empty list.
            val path = AccountManager.getInstance().getUser()?.getUserId()
            if (TextUtils.isEmpty(path)) {
                continuation.resume(emptyList())
                return@launch
            }
            continuation.resume(dao!!.getRecordsByPathAndStatus(path!!, status))
        }
    }

    /**
     * Null when no row matches the path.
     */
    suspend fun getFirstRecordByPath(filePath: String): AudioRecordEntity? = suspendCoroutine { continuation ->
        launch(Dispatchers.IO) { continuation.resume(dao?.getRecordsByPath(filePath)?.firstOrNull()) }
    }

    suspend fun insertRecord(entity: AudioRecordEntity) = suspendCoroutine<Unit> { continuation ->
        launch(Dispatchers.IO) { dao?.insertRecord(entity); continuation.resume(Unit) }
    }
    suspend fun updateRecord(entity: AudioRecordEntity) = suspendCoroutine<Unit> { continuation ->
        launch(Dispatchers.IO) { dao?.updateRecord(entity); continuation.resume(Unit) }
    }
    suspend fun deleteByPath(filePath: String) = suspendCoroutine<Unit> { continuation ->
        launch(Dispatchers.IO) { dao?.deleteByPath(filePath); continuation.resume(Unit) }
    }
    suspend fun insertRecords(list: List<AudioRecordEntity>) = suspendCoroutine<Unit> { continuation ->
        launch(Dispatchers.IO) { dao?.insertRecords(list); continuation.resume(Unit) }
    }
}
