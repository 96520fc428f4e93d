package com.cytavel.platform.scan.kernal.parser

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UrlCodeParserTest {

    @Test
    fun scannedLinkGivesTheBikeCodeOfItsFirstListedParameter() {
        val info = parseUrl("https://qr.scanlink.example/bike?m=222&n=111")!!
        assertEquals("n", info.type)
        assertEquals("111", info.code)
    }

    @Test
    fun linkOfAnotherHostIsNoBikeCode() {
        assertNull(parseUrl("https://other.example/bike?n=111"))
    }
}
