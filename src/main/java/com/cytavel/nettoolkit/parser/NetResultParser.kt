package com.cytavel.nettoolkit.parser

import com.cytavel.nettoolkit.entity.OutIp
import com.cytavel.nettoolkit.entity.TcpConnect
import org.json.JSONObject

/** Reads the diagnosis kit's text results into the toolkit's entities. */
object NetResultParser {

    private val IP = Regex("\\[([^\\]]+)]")
    private val TRY = Regex("(\\d+)'s time=(\\d+ms|timeout)")
    private val AVERAGE = Regex("average=(\\d+)ms")

    /** One TcpConnect per "connect to host HOST [IP]... 1's time=Nms, ... average=Nms" line. */
    @JvmStatic
    fun parseTcpConnects(lines: List<String>): List<TcpConnect> = lines.mapNotNull { line ->
        val ip = IP.find(line)?.groupValues?.get(1) ?: return@mapNotNull null
        val times = TRY.findAll(line).map { it.groupValues[2].removeSuffix("ms").toLongOrNull() }.toList()
        TcpConnect(ip, times, AVERAGE.find(line)?.groupValues?.get(1)?.toLong())
    }

    /** The address service's "data" object; empty or unreadable JSON gives an empty OutIp. */
    @JvmStatic
    fun parseOutIp(json: String?): OutIp {
        val data = try {
            JSONObject(json ?: "")
        } catch (e: Exception) {
            return OutIp()
        }
        fun text(key: String) = data.optString(key).takeIf { it.isNotEmpty() }
        return OutIp(text("ip"), text("country"), text("region"), text("city"), text("isp"))
    }
}
