package com.cytavel.expose

interface ExposeProgressListener {

    /**
     * Receives the exposure duration in seconds, always above 1.5.
     */
    fun onExposeProgress(progress: Float)

}
