package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.Experiment

/** Callback for an experiment list request. */
interface ExperimentListCallback {
    fun onResult(experiments: List<Experiment>?)
}
