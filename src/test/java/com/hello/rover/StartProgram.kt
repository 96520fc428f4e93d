package com.hello.rover

import com.cytavel.middleware.tablibrary.manager.TabCenter
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/**
 * Starts the program under Robolectric through [ProgramHost]: the manifest's Application, then its
 * launcher activity (the real classes); saves a picture of the screen to target/screen.png and
 * prints the text of its views. Not a test (its name keeps it out of the test run):
 *
 *     mvn -o -B test -Dtest=StartProgram
 *
 * The env tag comes from the system property "rover.env" (RoverApplicationLike.initEnv); it is
 * "local" unless given, and the "local" servers are the stand-in backend the host starts.
 */
class StartProgram : ProgramHost() {

    @Test
    fun start() {
        println("Application: " + org.robolectric.RuntimeEnvironment.getApplication().javaClass.name)
        val controller = launch()
        val activity = controller.get()
        println("Activity: " + activity.javaClass.name)

        showScreen(activity, File("target/screen-consent.png"))
        if (agreeConsent(controller)) {
            println("Consent: agree")
            // the tab bar sets its icons a moment after binding
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            showScreen(activity, File("target/screen.png"))
            // the home shows its tab bar with the map and user tabs
            assertTrue(TabCenter.getInstance().tabs.map { it.info.tabType }.containsAll(listOf("rover_citymap", "rover_user")))
        }
    }
}
