package com.cytavel.middle.securitycenter.audiorecord

import java.util.PriorityQueue

/** One sampled recording file: its split number, path, order and the loudness samples (dB). */
class VolumeSession {
    var sessionId: Int? = null
    var path: String? = null
    var orderGuid: String? = AudioRecordManager.getCurrentOrderGuid()
    var queue: PriorityQueue<Double>? = null
}
