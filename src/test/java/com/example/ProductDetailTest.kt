/*
 * Opens the first sample product's detail screen as a guest and walks through it: the shown
 * fields, the chat intent, the contact message, a switch to another ad and the back button. Chat
 * is checked only through the intent Robolectric records as started, so no other app runs.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun cardOpensDetailWithPackagesChatContactOtherAdsAndBack() {
        val phone = SAMPLE_PRODUCTS[0]
        rule.enterAsGuest()
        rule.scrollHomeToTag("product_card_101")
        rule.onNodeWithTag("product_card_101").performClick()
        rule.onNodeWithText("বিজ্ঞাপনের বিস্তারিত").assertIsDisplayed()
        rule.onNodeWithText(phone.titleBn).assertIsDisplayed()
        // The price text can appear more than once on this screen, so the check only requires at
        // least one match and does not use a single-node lookup.
        assertTrue(rule.onAllNodesWithText(formatBdtPrice(phone.priceBdt)).fetchSemanticsNodes().isNotEmpty())
        rule.onNodeWithText(phone.descriptionBn).assertExists()
        // The newline belongs to the label's text, so the match has to include it.
        rule.onNodeWithText("ভেরিফাইড\nবিক্রেতা").assertExists()
        rule.onNodeWithText("বিক্রেতা: ${phone.sellerName}").assertExists()
        // A guest owns nothing here.
        rule.onAllNodesWithTag("detail_edit_post_button").assertCountEquals(0)

        rule.onNodeWithTag("chat_seller_button").performScrollTo().performClick()
        val chat = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, chat.action)
        // The URL is built from the same seller number that the contact message shows below, with
        // a prefix before it.
        assertEquals("https://wa.me/8801711223344", chat.dataString)

        rule.onNodeWithTag("contact_seller_button").performClick()
        rule.onNodeWithText("বিক্রেতা আরিফুল ইসলাম: 01711223344").assertExists()

        // Tapping another ad replaces the detail content, and the second product's description
        // proves the switch.
        rule.onNodeWithTag("other_ad_102").performClick()
        rule.onNodeWithText(SAMPLE_PRODUCTS[1].descriptionBn).assertExists()
        // Back goes straight to home, not to the ad viewed before.
        rule.onNodeWithTag("detail_back_button").performClick()
        rule.onNodeWithTag("home_marketplace_list").assertIsDisplayed()
    }
}
