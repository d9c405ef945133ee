/*
 * Drives the profile dashboard through its tabs. The tests cover the own-ads list with its count,
 * open, edit and delete actions, profile editing that carries over to posted ads and to a later
 * login, and sending a support message. Each test registers a user first, then moves between tabs
 * through the bottom navigation and the post-ad form.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Used again after each action, because publishing, opening an ad and editing all leave the
     * dashboard.
     */
    private fun openDashboard() = rule.onNodeWithTag("nav_profile_dashboard_tab").performClick()

    /**
     * Expects the post form to be open already. The price is always 900, and the 5,000 ms clock
     * advance lets the submit flow finish.
     */
    private fun publish(title: String) {
        rule.onNodeWithTag("post_title_input").performTextInput(title)
        rule.onNodeWithTag("post_price_input").performTextInput("900")
        rule.onNodeWithTag("submit_post_ad_button").performScrollTo().performClick()
        rule.mainClock.advanceTimeBy(5_000)
    }

    @Test
    fun myAdsPromptOpensThePostFormAndListsOwnAdsWithEditAndDelete() {
        // A freshly registered user starts with no ads, so the counter label reads 0.
        rule.registerAndEnter()
        openDashboard()
        rule.onNodeWithText("আমার বিজ্ঞাপন (0)").assertIsDisplayed()
        rule.onNodeWithText("প্রথম বিজ্ঞাপন দিন").performClick()
        rule.onNodeWithText("নতুন বিজ্ঞাপন দিন").assertIsDisplayed()
        publish("কাঠের চেয়ার")
        openDashboard()
        rule.onNodeWithText("আমার বিজ্ঞাপন (1)").assertIsDisplayed()
        rule.onNodeWithText("কাঠের চেয়ার").performClick()
        rule.onNodeWithText("বিজ্ঞাপনের বিস্তারিত").assertIsDisplayed()
        openDashboard()
        // `onNode` needs exactly one match, and that holds because the user owns exactly one ad at
        // this point.
        rule.onNode(hasTestTagPrefix("manage_edit_")).performClick()
        rule.onNodeWithTag("post_title_input").assertTextContains("কাঠের চেয়ার")
        // Cancelling leaves the ad unchanged, so delete below still finds one ad and brings the
        // count back to 0.
        rule.onNodeWithTag("post_ad_cancel_button").performClick()
        openDashboard()
        rule.onNode(hasTestTagPrefix("manage_delete_")).performClick()
        rule.onNodeWithText("আমার বিজ্ঞাপন (0)").assertIsDisplayed()
    }

    @Test
    fun profileSaveRenamesTheUserAndTheirAdsAndSurvivesLoggingInAgain() {
        rule.registerAndEnter()
        rule.onNodeWithTag("nav_post_ad_tab").performClick()
        publish("পুরনো ফ্যান")
        openDashboard()
        // Excludes the bottom-navigation item that carries the same text, so only the dashboard's
        // profile tab is clicked.
        rule.onNode(hasText("প্রোফাইল") and !hasTestTag("nav_profile_dashboard_tab")).performClick()
        rule.onNodeWithTag("profile_name_input").performTextClearance()
        rule.onNodeWithTag("profile_name_input").performTextInput("রিনা বেগম")
        rule.onNodeWithTag("profile_phone_input").performTextClearance()
        rule.onNodeWithTag("profile_phone_input").performTextInput("01900000000")
        rule.onNodeWithTag("save_profile_button").performClick()
        rule.onNodeWithText("প্রোফাইল সংরক্ষিত হয়েছে").assertIsDisplayed()
        // `!hasSetTextAction()` skips the name input itself, so this finds the saved name shown
        // elsewhere on the dashboard.
        rule.onNode(hasText("রিনা বেগম") and !hasSetTextAction()).assertIsDisplayed()

        rule.onNodeWithTag("nav_home_tab").performClick()
        rule.scrollHomeTo(hasText("পুরনো ফ্যান", substring = true))
        // The home card of the ad posted before the rename must now show the new seller name.
        rule.onNode(hasText("পুরনো ফ্যান", substring = true)).assertTextContains("রিনা বেগম")

        openDashboard()
        // Logs out and back in by email and password. The new name still showing proves the
        // profile change outlives the session.
        rule.onNodeWithTag("dashboard_logout_button").performClick()
        rule.onNodeWithTag("nav_login_tab").performClick()
        rule.onNodeWithTag("auth_email_input").performTextInput("rina@example.com")
        rule.onNodeWithTag("auth_password_input").performTextInput("secret1")
        rule.onNodeWithTag("auth_submit_button").performClick()
        rule.onNode(hasText("রিনা বেগম") and !hasSetTextAction()).assertIsDisplayed()
    }

    @Test
    fun supportTabSendsAMessageIntoTheSupportThread() {
        rule.registerAndEnter()
        openDashboard()
        rule.onNodeWithText("সাপোর্ট").performClick()
        // The leading and trailing spaces are deliberate. The assertion below matches the exact
        // text, so the thread must show the message trimmed.
        rule.onNodeWithTag("support_message_input").performTextInput("  আমার বিজ্ঞাপন দেখা যাচ্ছে না  ")
        rule.onNodeWithTag("support_send_button").performClick()
        rule.onNodeWithText("আমার বিজ্ঞাপন দেখা যাচ্ছে না").assertIsDisplayed()
    }
}
