package com.cytavel.ads.widget.video

/**
 * What the player plays: a url or a local file path.
 */
class VideoData {
    private var source: String? = null

    fun setData(data: String?) {
        source = data
    }

    fun getData(): String? = source
}
