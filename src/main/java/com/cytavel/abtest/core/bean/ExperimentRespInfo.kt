package com.cytavel.abtest.core.bean

class ExperimentRespInfo {
    var code: Int = -1
    var msg: String? = null
    var experiment: Experiment? = null
}
