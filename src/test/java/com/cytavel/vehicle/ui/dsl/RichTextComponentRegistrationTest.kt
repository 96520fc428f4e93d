package com.cytavel.vehicle.ui.dsl

import android.app.Application
import android.view.View
import com.cytavel.magiccube.v2.bridge.Component
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The magic cube finds a DSL node's custom component by the node's type through the router: the
 * generated registration gives the rich text for "c_HlphRichText".
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RichTextComponentRegistrationTest {

    @Test
    fun richTextNodeTypeResolvesToTheRichTextComponent() {
        val component: Component<out View>? = Router.getService(Component::class.java, "c_HlphRichText")
        assertTrue(component is RichTextComponent)
    }
}
