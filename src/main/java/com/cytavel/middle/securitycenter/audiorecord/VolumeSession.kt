package com.cytavel.middle.securitycenter.audiorecord

import java.util.PriorityQueue

class VolumeSession {
    /**
     * All fields start null. The queue polls the smallest Double first.
     */
    var samples: PriorityQueue<Double>? = null
    var count: Int? = null
    var label: String? = null
}
