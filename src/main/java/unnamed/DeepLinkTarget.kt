/*
 * Defines the fixed set of screens a parsed link can open, each with its own scheme, host and path
 * plus its query values. Screens without parameters are singleton objects. The rest are data
 * classes, so two targets with equal parameters compare equal. The marketing target instead takes
 * its host and path from the URL it stores.
 */
package unnamed

/**
 * Because the class is sealed and every subtype is nested here, a when over a DeepLinkTarget can
 * cover all subtypes without an else branch.
 */
sealed class DeepLinkTarget {
    abstract val scheme: String
    abstract val host: String
    abstract val path: String

    // APP首页（支持参数：index/guid/frontCityGuid/frontCityName）
    data class AppHomeTarget(
        val index: Int? = null,
        val guid: String? = null,
        val frontCityGuid: String? = null,
        val frontCityName: String? = null
    ) : DeepLinkTarget() {
        /**
         * These constants are declared in the class body, so the data class's equals, hashCode,
         * toString and copy ignore them and use only the constructor parameters.
         */
        override val scheme = "tripapp"
        override val host = "tripapp.example"
        override val path = "/appHome"
    }

    // 原点地图（参数：sourceType/guid）
    data class ThemeMapTarget(
        val sourceType: Int,
        val guid: String
    ) : DeepLinkTarget() {
        override val scheme = "tripapp"
        override val host = "tripapp.example"
        override val path = "/thememap"
    }

    // 目的地首页（动态参数：frontCityGuid）
    data class DestHomeTarget(
        val frontCityGuid: String
    ) : DeepLinkTarget() {
        override val scheme = "tripapp"
        override val host = "tripapp.example"
        override val path = "/destHome"
    }

    // 我的首页（无参数）
    object MineHomeTarget : DeepLinkTarget() {
        override val scheme = "tripapp"
        override val host = "tripapp.example"
        override val path = "/mineHome"
    }

    // 旅行首页（无参数）
    object TravelHomeTarget : DeepLinkTarget() {
        override val scheme = "tripapp"
        override val host = "tripapp.example"
        override val path = "/travelHome"
    }

    // 许愿列表（支持可选参数：topicName/guid）
    data class WishTarget(
        val topicName: String? = null,
        val guid: String? = null
    ) : DeepLinkTarget() {
        override val scheme = "tripapp"
        override val host = "tripapp.example"
        override val path = "/wish"
    }

    // 主题搜索（无参数）
    object ThemeSearchTarget : DeepLinkTarget() {
        override val scheme = "tripapp"
        override val host = "tripapp.example"
        override val path = "/themeSearch"
    }

    // 营销H5（动态URL）
    data class MarketingH5Target(
        val url: String
    ) : DeepLinkTarget() {
        override val scheme = "https"
        override val host = java.net.URI.create(url).host
        override val path = java.net.URI.create(url).path
    }

}
