/*
 * Numeric stage codes that MagicCubeReporter writes, as decimal strings, into each entry's state
 * field. Each named stage has its own block of ten: the start ends in 0, the failure in 8 and the
 * end in 9. For example, network load uses 120, 128 and 129. Load stages sit in 1xx and parse
 * stages in 5xx.
 */
package com.cytavel.magiccube.v2.reports

object ReportCodes {
    /**
     * This is the only state value for which the reporter's parse, node and view calls do
     * anything; any other value makes them return at once.
     */
    const val NONE = 0

    /**
     * 开始加载
     * */
    const val LOAD_START = 100

    /**
     * 加载失败
     * */
    const val LOAD_FAIL = 198

    /**
     * 加载结束
     * */
    const val LOAD_END = 199

    const val CODE_110 = 110

    const val CODE_118 = 118

    const val CODE_119 = 119

    /**
     * 加载网络开始
     * */
    const val LOAD_NET_START = 120

    /**
     * 加载网络失败
     * */
    const val LOAD_NET_FAIL = 128

    /**
     * 加载网络结束
     * */
    const val LOAD_NET_END = 129


    /**
     * 加载JS开始
     * */
    const val LOAD_JS_START = 130

    /**
     * 加载JS结束
     * */
    const val LOAD_JS_END = 139

    /**
     * 加载JS失败
     * */
    const val JS_FAIL = 138

    /**
     * 开始解析
     * */
    const val PARSE_START = 500

    /**
     * 解析失败
     * */
    const val PARSE_FAIL = 598

    /**
     * 解析结束
     * */
    const val PARSE_END = 599

    /**
     * 开始解析虚拟机
     * */
    const val PARSE_VM_START = 510

    /**
     * 解析虚拟机失败
     * */
    const val PARSE_VM_FAIL = 518

    /**
     * 解析虚拟机结束
     * */
    const val PARSE_VM_END = 519

    /**
     * 开始解析Node
     * */
    const val PARSE_NODE_START = 520

    /**
     * 解析Node失败
     * */
    const val PARSE_NODE_FAIL = 528

    /**
     * 解析Node结束
     * */
    const val PARSE_NODE_END = 529

    /**
     * 开始解析View
     * */
    const val PARSE_VIEW_START = 530

    /**
     * 解析View失败
     * */
    const val PARSE_VIEW_FAIL = 538

    /**
     * 解析View结束
     * */
    const val PARSE_VIEW_END = 539
}
