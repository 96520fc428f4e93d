/*
 * Keys of the flat string map that each SessionInfo entry fills and SessionTracker.flush merges
 * into one event. For each stage, the *_start and *_end keys hold millisecond timestamps from
 * mark, and the *_during key holds the gap between them.
 */
package com.cytavel.magiccube.v2.reports

object ReportKeys {
    const val LOAD_START_KEY = "load_start"
    const val LOAD_END_KEY = "load_end"
    const val LOAD_DURING_KEY = "load_during"
    const val LOAD_NET_START_KEY = "load_net_start"
    const val LOAD_NET_END_KEY = "load_net_end"
    const val LOAD_NET_DURING_KEY = "load_net_during"
    const val LOAD_JS_START_KEY = "load_js_start"
    const val LOAD_JS_END_KEY = "load_js_end"
    const val LOAD_JS_DURING_KEY = "load_js_during"
    const val PARSE_START_KEY = "parse_start"
    const val PARSE_END_KEY = "parse_end"
    const val PARSE_DURING_KEY = "parse_during"
    const val PARSE_VM_START_KEY = "parse_vm_start"
    const val PARSE_VM_END_KEY = "parse_vm_end"
    const val PARSE_VM_DURING_KEY = "parse_vm_during"
    const val PARSE_NODE_START_KEY = "parse_node_start"
    const val PARSE_NODE_END_KEY = "parse_node_end"
    const val PARSE_NODE_DURING_KEY = "parse_node_during"
    const val PARSE_VIEW_START_KEY = "parse_view_start"
    const val PARSE_VIEW_END_KEY = "parse_view_end"
    const val PARSE_VIEW_DURING_KEY = "parse_view_during"

    /**
     * These two are written only when the reason or description is non-blank.
     */
    const val FAIL_DESC_KEY = "fail_desc"
    const val FAIL_REASON_KEY = "fail_reason"
    /**
     * Holds a ReportCodes value. Flush lets later entries overwrite earlier ones, so the merged
     * report keeps the state of the last entry added.
     */
    const val STATE_KEY = "state"

    const val SCENE_KEY = "scene"
    const val SUB_SCENE_KEY = "subScene"
    const val STYLE_URL_KEY = "styleUrl"

    /**
     * Milliseconds from the tracker's current session, normally the load-start entry, to the
     * entry's own mark.
     */
    const val TOTAL_DURING_KEY = "total_during"
    const val SESSION_KEY = "session"
    const val CHANNEL_KEY = "channel"
    const val METHOD_NAME_KEY = "methodName"
    const val ARGUMENTS_KEY = "arguments"
}
