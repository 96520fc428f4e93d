package com.cytavel.abtest.core.bean

/**
 * An experiment exposure waiting to be reported until the SDK is ready.
 */
class AbWaitTrackExperimentInfo(val experiment: Experiment, val customMetrics: Map<String, String>?)
