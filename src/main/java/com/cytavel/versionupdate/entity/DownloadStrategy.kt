package com.cytavel.versionupdate.entity

/**
 * 下载策略: DEFAULT downloads through the system download manager; CACHE_DOWNLOAD downloads into the
 * apk cache directory and resumes from there.
 */
enum class DownloadStrategy {
    DEFAULT,
    CACHE_DOWNLOAD
}
