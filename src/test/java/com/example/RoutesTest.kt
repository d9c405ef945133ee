/*
 * Checks that the post, admin, chat and profile routes open their screens and that leaving them
 * lands on home or, after logout, on onboarding. Routes are opened by calling navigate on
 * MainActivity's NavController, which is dug out of the back-press dispatcher by reflection, and
 * the current route is read back from the same controller.
 */
package com.example

import androidx.activity.OnBackPressedDispatcher
import androidx.compose.runtime.State
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavController
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoutesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * MainActivity's NavController. No screen navigates to these routes, so the test does: the
     * controller is the one NavHost's back handler pops.
     */
    private fun navController(): NavController {
        // Reads the dispatcher's private callback list, so this depends on that field name in
        // androidx.activity.
        val callbacks = OnBackPressedDispatcher::class.java.getDeclaredField("onBackPressedCallbacks")
            .apply { isAccessible = true }.get(rule.activity.onBackPressedDispatcher) as Iterable<*>
        // Searches each callback for a State field holding its back lambda, then that lambda's
        // captured fields for a NavController. The first hit wins, and firstNotNullOf throws if no
        // callback has one.
        return callbacks.firstNotNullOf { callback ->
            val onBack = callback!!.javaClass.declaredFields.firstOrNull { it.type == State::class.java }
                ?.apply { isAccessible = true }?.get(callback) as State<*>?
            val lambda = onBack?.value ?: return@firstNotNullOf null
            lambda.javaClass.declaredFields.map { it.apply { isAccessible = true }.get(lambda) }.firstOrNull { it is NavController } as NavController?
        }
    }

    private fun open(route: String) {
        // navigate has to run on the main thread, and waitForIdle lets the new screen compose
        // before any check.
        rule.runOnUiThread { navController().navigate(route) }
        rule.waitForIdle()
    }

    private fun assertRoute(route: String) {
        // Waits first so that navigation started by a click has settled before the destination is
        // read.
        rule.waitForIdle()
        assertEquals(route, navController().currentDestination?.route)
    }

    @Test
    fun postProfileAdminAndChatRoutesOpenTheirScreensAndGoBack() {
        rule.registerAndEnter()
        open("post")
        rule.onNodeWithText("নতুন বিজ্ঞাপন দিন").assertIsDisplayed()
        rule.onNodeWithTag("post_ad_cancel_button").performClick()
        assertRoute("home")

        for (route in listOf("admin", "chat", "profile")) {
            open(route)
            assertRoute(route)
            // All three routes show the same heading, with a count of 0 for the newly registered
            // user.
            rule.onNodeWithText("আমার বিজ্ঞাপন (0)").assertIsDisplayed()
            rule.onNodeWithTag("nav_home_tab").performClick()
            assertRoute("home")
        }
        // Logging out on the profile route starts over at the splash.
        open("profile")
        rule.onNodeWithTag("dashboard_logout_button").performClick()
        // Logout resets the destination to onboarding, whose splash logo is then shown.
        assertRoute("onboarding")
        rule.onNodeWithTag("app_logo_splash_screen").assertIsDisplayed()
    }
}
