package com.cytavel.bifrost.reuqest.response

/** The preload list answer: the ids of the apps to preload, under outputs.result. */
class BifrostPreloadResponse {
    var outputs: Outputs? = null

    class Outputs {
        var result: List<String>? = null
    }
}
