/*
 * Holds one keyframe: a float percent, starting at 0, and an untyped, nullable value.
 */
package com.cytavel.magiccube.model.contractmodel

class WKKeyframeVM {
    var percent = 0f
    var value: Any? = null
}
