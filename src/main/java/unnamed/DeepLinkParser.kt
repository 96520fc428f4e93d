package unnamed

import java.net.URI
import java.net.URLDecoder

object DeepLinkParser {
    fun parse(url: String): DeepLinkTarget? {
        return when {
            url.startsWith("tripapp://") -> parseAppLink(url)
            url.startsWith("https://") -> parseWebLink(url)
            else -> null
        }
    }

    private fun parseAppLink(scheme: String): DeepLinkTarget? {
        // URI.create throws on characters such as unescaped spaces. The raw query is split
        // first and each part decoded after, so an encoded '&' or '=' stays inside its value.
        val uri = try { URI.create(scheme) } catch (e: IllegalArgumentException) { return null }
        val params = parseQuery(uri.rawQuery)

        return when (uri.path) {
            "/appHome" -> buildAppHome(params)
            "/thememap" -> buildThemeMap(params)
            "/destHome" -> buildDestHome(params)
            "/mineHome" -> DeepLinkTarget.MineHomeTarget
            "/travelHome" -> DeepLinkTarget.TravelHomeTarget
            "/wish" -> buildWish(params)
            "/themeSearch" -> DeepLinkTarget.ThemeSearchTarget
            else -> null
        }
    }

    private fun parseWebLink(scheme: String): DeepLinkTarget? {
        // Any https URL in valid URI syntax becomes a MarketingH5Target, with no host filtering.
        return try { DeepLinkTarget.MarketingH5Target(scheme) } catch (e: IllegalArgumentException) { null }
    }

    private fun parseQuery(query: String?): Map<String, String> {
        // A missing or empty query gives an empty map, so builders fall back to their defaults.
        if (query.isNullOrEmpty()) return emptyMap()
        // A pair without exactly one '=' keeps only the key with an empty value. For example,
        // "a=b=c" gives a to "". For duplicate keys, associate keeps the last one.
        return query.split("&")
            .associate { it.split("=").let { pair -> if (pair.size == 2) decodePart(pair[0]) to decodePart(pair[1]) else decodePart(pair[0]) to "" } }
    }

    private fun decodePart(part: String): String =
        URLDecoder.decode(part.replace("+", "%2B"), "UTF-8")

    // 构建APP首页（处理可选参数）
    private fun buildAppHome(params: Map<String, String>): DeepLinkTarget.AppHomeTarget {
        return DeepLinkTarget.AppHomeTarget(
            index = params["index"]?.toIntOrNull(),
            guid = params["guid"],
            frontCityGuid = params["frontCityGuid"],
            frontCityName = params["frontCityName"]
        )
    }

    // 构建原点地图
    private fun buildThemeMap(params: Map<String, String>): DeepLinkTarget.ThemeMapTarget {
        // A missing or non-numeric sourceType becomes 0, and a missing guid becomes "", so a
        // ThemeMapTarget is always returned.
        val sourceType = params["sourceType"]?.toIntOrNull() ?: 0
        val guid = params["guid"] ?: ""
        return DeepLinkTarget.ThemeMapTarget(sourceType, guid)
    }

    // 构建目的地首页
    private fun buildDestHome(params: Map<String, String>): DeepLinkTarget.DestHomeTarget {
        // A missing frontCityGuid gives an empty string, not null.
        return DeepLinkTarget.DestHomeTarget(
            frontCityGuid = params["frontCityGuid"] ?: ""
        )
    }

    // 构建许愿列表（处理可选参数）
    private fun buildWish(params: Map<String, String>): DeepLinkTarget.WishTarget {
        return DeepLinkTarget.WishTarget(
            topicName = params["topicName"],
            guid = params["guid"]
        )
    }
}
