package com.cytavel.ads.plugincore.hello

import com.cytavel.ads.dataservice.model.Model
import org.junit.Assert.assertEquals
import org.junit.Test

class HBHelloModelAdapterTest {

    @Test
    fun imageTextSegmentWithATextExtGetsZeroSizes() {
        val segment = Model().apply {
            put("main_title", "Spring ride pass")
            put("img", "https://cdn.example/pass.png")
            put("ext", "")
        }

        val model = HBHelloModelAdapter.getModelBean("temp_img_text", segment)!!

        assertEquals("Spring ride pass", model.title)
        assertEquals(0, model.image!!.width)
        assertEquals(0, model.image!!.height)
    }
}
