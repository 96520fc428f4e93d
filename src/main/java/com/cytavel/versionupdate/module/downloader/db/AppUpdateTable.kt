/*
 * DBFlow table in AppUpdateDataBase holding one download record per cacheId (its primary key):
 * URL, state, total and downloaded byte counts, and progress. DataBase maps these rows to and from
 * DownloadModel.
 */
package com.cytavel.versionupdate.module.downloader.db

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = AppUpdateDataBase::class)
class AppUpdateTable : BaseModel() {

    @PrimaryKey
    var cacheId: String = ""

    @Column
    var downloadUrl: String = ""

    @Column
    var state: Int = 0

    @Column
    var totalLength: Long = 0L

    @Column
    var downloadLength: Long = 0L

    @Column
    var progress: Int = 0
}
