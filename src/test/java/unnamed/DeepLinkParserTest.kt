package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DeepLinkParserTest {

    @Test
    fun appAndWebLinksBecomeTheirTargets() {
        assertEquals(
            DeepLinkTarget.AppHomeTarget(index = 2, guid = "g1", frontCityGuid = "c9", frontCityName = "杭州"),
            DeepLinkParser.parse("tripapp://tripapp.example/appHome?index=2&guid=g1&frontCityGuid=c9&frontCityName=%E6%9D%AD%E5%B7%9E")
        )
        assertEquals(DeepLinkTarget.TravelHomeTarget, DeepLinkParser.parse("tripapp://tripapp.example/travelHome"))

        val web = DeepLinkParser.parse("https://m.example.com/act/spring?from=push")
        assertEquals(DeepLinkTarget.MarketingH5Target("https://m.example.com/act/spring?from=push"), web)
        assertEquals("m.example.com", web!!.host)
    }

    @Test
    fun missingOrBadParametersFallBackToDefaults() {
        assertEquals(DeepLinkTarget.ThemeMapTarget(0, ""), DeepLinkParser.parse("tripapp://tripapp.example/thememap?sourceType=x"))
        assertEquals(DeepLinkTarget.AppHomeTarget(), DeepLinkParser.parse("tripapp://tripapp.example/appHome"))
        assertEquals(DeepLinkTarget.WishTarget(topicName = "", guid = "w1"), DeepLinkParser.parse("tripapp://tripapp.example/wish?topicName&guid=w1"))
    }

    @Test
    fun encodedSeparatorsStayInTheirValueAndUnescapedSpacesGiveNoTarget() {
        assertEquals(DeepLinkTarget.WishTarget(topicName = "sun&sea=1", guid = "w1"),
            DeepLinkParser.parse("tripapp://tripapp.example/wish?topicName=sun%26sea%3D1&guid=w1"))
        assertNull(DeepLinkParser.parse("tripapp://tripapp.example/wish?topicName=sun sea"))
        assertNull(DeepLinkParser.parse("https://m.example.com/act/spring sale"))
    }

    @Test
    fun unknownPathsAndSchemesGiveNoTarget() {
        assertNull(DeepLinkParser.parse("tripapp://tripapp.example/nowhere"))
        assertNull(DeepLinkParser.parse("http://m.example.com/act"))
    }
}
