/*
 * Stores H5 offline config rows through the helper's DAO and keeps a url-keyed map of rows not
 * marked deleted in front of it. saveOrUpdate turns a JSON string with a "configs" array into
 * models, then inserts or updates each one by url under one savepoint. preload rebuilds the map
 * from the database, and query reads the map first and caches database hits. saveOrUpdate and
 * cleanup leave the map as it is, so only preload brings it back in line with the table.
 */
package com.cytavel.bifrost.db

import android.content.Context
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class H5OfflineConfigDao(context: Context) {

    private var dbOpenHelper: H5OfflineDBOpenHelper? = null
    /**
     * Url-keyed copies of non-deleted rows, filled by preload and by query hits; no method here
     * removes a single entry.
     */
    private val cache = LinkedHashMap<String, H5OfflineConfigModel>()

    init {
        dbOpenHelper = H5OfflineDBOpenHelper(context)
    }

    //查询所有
    suspend fun queryAll(): List<H5OfflineConfigModel?>? {
        return withContext(Dispatchers.IO) {
            // Stays null if getDao or the query throws, so callers get null rather than an empty
            // list; on success it holds every row, deleted ones included.
            var list: List<H5OfflineConfigModel>? = null
            try {
                val daoUrl = dbOpenHelper!!.getDao(H5OfflineConfigModel::class.java)
                list = daoUrl.queryForAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext list
        }
    }

    //单条，查询url的信息
    fun query(url: String?): H5OfflineConfigModel?  {
        // Runs on the caller's thread, unlike the suspend methods. A hit returns the cached
        // object, and a null url is looked up like any other key.
        if (cache.containsKey(url)) {
            return cache[url]
        }
        var newBean: H5OfflineConfigModel? = null
        try {
            val daoUrl = dbOpenHelper!!.getDao(H5OfflineConfigModel::class.java)
            // Only rows with isDeleted false match. Misses are not cached, so each miss queries
            // the database again.
            newBean = daoUrl.queryBuilder()
                .where()
                .eq("url", url)
                .and()
                .eq("isDeleted", false)
                .queryForFirst()
            if (newBean != null) {
                cache[newBean.url] = newBean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newBean
    }

    //url配置的保存或者更新
    suspend fun saveOrUpdate(urlConfigs: String?) {
        withContext(Dispatchers.IO) {
            // A null or empty string, or JSON without a "configs" array, ends here with nothing
            // written. Unparsable JSON gives an empty list, so an empty savepoint is committed.
            val urlList = parseJson(urlConfigs) ?: return@withContext
            try {
                val daoUrl = dbOpenHelper!!.getDao(H5OfflineConfigModel::class.java)
                // Every write in the loop goes through this one thread connection, so the
                // savepoint covers them all.
                val savePointConnection = daoUrl.startThreadConnection()
                val savePoint = savePointConnection.setSavePoint(null)
                try {
                    for (bean in urlList) {
                        // Matches by url whether or not the row is deleted, so a url that is sent
                        // again updates its old row instead of adding a second one.
                        var oldBean = daoUrl.queryBuilder().where().eq(
                            "url",
                            bean.url
                        ).queryForFirst()
                        if (oldBean == null) {
                            oldBean = H5OfflineConfigModel()
                            oldBean.url = bean.url
                            oldBean.appId = bean.appId
                            oldBean.path = bean.path
                            oldBean.isDeleted = bean.isDeleted
                            oldBean.isOnline = bean.isOnline
                            daoUrl.create(oldBean)
                        } else {
                            oldBean.appId = bean.appId
                            oldBean.path = bean.path
                            oldBean.isDeleted = bean.isDeleted
                            oldBean.isOnline = bean.isOnline
                            daoUrl.update(oldBean)
                        }
                    }
                    // Reached only if every row succeeded; a failure rolls back to the savepoint,
                    // and the thread connection is ended either way.
                    savePointConnection.commit(savePoint)
                } catch (e: Exception) {
                    savePointConnection.rollback(savePoint)
                    // The rethrow reaches the outer catch, which only prints it, so the caller
                    // never sees the failure.
                    throw e
                } finally {
                    daoUrl.endThreadConnection(savePointConnection)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    //预读取，把数据库中的数据放入到内存中
    suspend fun preload() {
        withContext(Dispatchers.IO) {
            // Cleared before the query, so if the query throws, the exception leaves preload and
            // the map stays empty.
            cache.clear()
            val daoUrl = dbOpenHelper!!.getDao(H5OfflineConfigModel::class.java)
            val list = daoUrl.queryBuilder().where().eq("isDeleted", false).query()
            for (bean in list) {
                // Caches fresh objects rather than the DAO's instances.
                val uiBean = H5OfflineConfigModel()
                uiBean.appId = bean.appId
                uiBean.path = bean.path
                uiBean.url = bean.url
                uiBean.isDeleted = bean.isDeleted
                uiBean.isOnline = bean.isOnline
                cache[bean.url] = uiBean
            }
        }
    }

    //清除所有数据
    suspend fun cleanup() {
        withContext(Dispatchers.IO) {
            val daoUrl = dbOpenHelper!!.getDao(H5OfflineConfigModel::class.java)
            // No where clause, so every row is removed, whatever its flags.
            val delete = daoUrl.deleteBuilder()
            delete.delete()
        }
    }

    //json解析成实体对象
    private fun parseJson(urlConfigs: String?): List<H5OfflineConfigModel>? {
        if (TextUtils.isEmpty(urlConfigs)) {
            return null
        }
        val urlList = ArrayList<H5OfflineConfigModel>()
        try {
            val urlObject = JSONObject(urlConfigs)
            // A missing "configs" array returns null, which makes saveOrUpdate skip all work.
            val configArray = urlObject.optJSONArray("configs") ?: return null
            for (i in 0 until configArray.length()) {
                // Entries that are not objects are skipped. For example,
                // {"configs":[{"url":"a"},5]} yields one model with url "a", and isDeleted and
                // isOnline both false.
                val oneObject = configArray.optJSONObject(i) ?: continue
                // Missing keys take the defaults of optString and optBoolean.
                val url = oneObject.optString("url")
                val appId = oneObject.optString("appId")
                val path = oneObject.optString("path")
                val isDeleted = oneObject.optBoolean("isDeleted")
                val isOnline = oneObject.optBoolean("isOnline")
                val urlInfo = H5OfflineConfigModel()
                urlInfo.url = url
                urlInfo.appId = appId
                urlInfo.path = path
                urlInfo.isDeleted = isDeleted
                urlInfo.isOnline = isOnline
                urlList.add(urlInfo)
            }
        } catch (e: Exception) {
            // An exception partway through keeps the models parsed so far.
            e.printStackTrace()
        }
        return urlList
    }
}
