/*
 * Drives the post-ad form through MainActivity's Compose UI under Robolectric: validation, photo
 * picking through the system content picker, publishing, editing and deleting. Every test starts
 * at the splash, so it signs in through the TestSupport helpers first. A newly published ad is
 * located as the topmost product card on home, and its tag yields the id that later steps use to
 * find its edit, delete and detail controls.
 */
package com.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PostAdTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Scrolls first because the button can lie below the visible part of the form.
     */
    private fun submit() = rule.onNodeWithTag("submit_post_ad_button").performScrollTo().performClick()

    /** Id of the first product card on home. */
    private fun firstCardId(): Int =
        rule.onAllNodes(hasTestTagPrefix("product_card_"))
            .fetchSemanticsNodes()
            .minBy { it.boundsInRoot.top }
            .config[SemanticsProperties.TestTag].removePrefix("product_card_").toInt()

    /**
     * Fills only the title and price, so the form's other fields must already hold values that
     * pass validation. The caller must be signed in.
     */
    private fun publish(title: String, price: String) {
        rule.onNodeWithTag("nav_post_ad_tab").performClick()
        rule.onNodeWithTag("post_title_input").performTextInput(title)
        rule.onNodeWithTag("post_price_input").performTextInput(price)
        submit()
        // Lets the "published" snackbar time out so it covers no card.
        rule.mainClock.advanceTimeBy(5_000)
    }

    @Test
    fun guestSignsInFirstThenPublishesAfterValidationWithAPickedPhoto() {
        // A guest who taps the post tab gets the sign-in card, and registering there goes on to
        // the new-ad form, as the next check shows.
        rule.enterAsGuest()
        rule.onNodeWithTag("nav_post_ad_tab").performClick()
        rule.register("রিনা", "01812345678", "rina@example.com", "secret1")
        rule.onNodeWithText("নতুন বিজ্ঞাপন দিন").assertIsDisplayed()
        // Each option is found by its visible label and scrolled to, since the option lists can
        // run past the screen.
        rule.onNodeWithText("বাইক ও গাড়ি").performScrollTo().performClick()
        rule.onNodeWithText("মডার্ন মোড়").performScrollTo().performClick()
        rule.onNodeWithText("গিয়ার বাইসাইকেল").performScrollTo().performClick()
        // This title is rejected as too short. The text typed later is appended to it, which forms
        // the title the card shows at the end.
        rule.onNodeWithTag("post_title_input").performTextInput("সা")
        rule.onNodeWithTag("post_price_input").performTextInput("৫০০")
        submit()
        rule.onNodeWithTag("validation_error_card").assertTextContains("অনুগ্রহ করে পণ্যের সঠিক নাম লিখুন (অন্তত ৩ অক্ষর)।")
        rule.onNodeWithTag("post_title_input").performTextInput("ইকেল")
        rule.onNodeWithTag("post_price_input").performTextClearance()
        // A decimal price fails. The next input, in Bangla digits with a thousands comma and the
        // taka sign, is accepted and shown on the card in formatted form.
        rule.onNodeWithTag("post_price_input").performTextInput("১২.৫")
        submit()
        rule.onNodeWithTag("validation_error_card").assertTextContains("অনুগ্রহ করে সঠিক মূল্য (টাকায়) লিখুন।")
        rule.onNodeWithTag("post_price_input").performTextClearance()
        rule.onNodeWithTag("post_price_input").performTextInput("১২,৫০০ ৳")

        // The picker asks for any image; the picked one is decoded and shown on the card.
        val uri = Uri.parse("content://media/picked/1")
        // Encodes a real 4×4 PNG so that decoding the picked URI succeeds.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Robolectric's shadow resolver hands these bytes to the app when it opens the URI.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        rule.onNodeWithTag("add_photo_button").performScrollTo().performClick()
        // The add-photo tap started an activity for result, and Robolectric records its intent
        // instead of running a picker.
        val pick = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // Returns the URI with RESULT_OK as if the picker had answered, which runs the app's
        // result callback.
        shadowOf(rule.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))

        submit()
        rule.onNodeWithText("✓ বিজ্ঞাপন সফলভাবে প্রকাশিত হয়েছে!").assertExists()
        val id = firstCardId()
        rule.onNodeWithTag("product_card_$id").assertTextContains("সাইকেল").assertTextContains("৳ ১২,৫০০")
        // The photo's content description is the ad title, so this finds the decoded image on the
        // card.
        rule.onNode(hasContentDescription("সাইকেল")).assertExists()
    }

    @Test
    fun editFromTheCardOpensTheFilledFormAndUpdatesInPlace() {
        rule.registerAndEnter()
        publish("পুরনো টেবিল", "3000")
        val id = firstCardId()
        // IndexForKey gives a lazy-list key's item position, and items are keyed "product_" plus
        // the ad id.
        val indexOf = rule.onNodeWithTag("home_marketplace_list").fetchSemanticsNode().config[SemanticsProperties.IndexForKey]
        val position = indexOf("product_$id")
        rule.scrollHomeToTag("edit_product_$id")
        rule.onNodeWithTag("edit_product_$id").performClick()
        rule.onNodeWithText("বিজ্ঞাপন এডিট করুন").assertIsDisplayed()
        rule.onNodeWithTag("post_title_input").assertTextContains("পুরনো টেবিল")
        rule.onNodeWithTag("post_price_input").performTextClearance()
        rule.onNodeWithTag("post_price_input").performTextInput("2500")
        submit()
        rule.onNodeWithTag("product_card_$id").assertTextContains(formatBdtPrice(2500))
        // The position is unchanged after the edit, so the ad was updated where it stood and not
        // removed and re-added.
        assertEquals(position, indexOf("product_$id"))
    }

    @Test
    fun deleteFromTheCardAndFromTheDetailScreenRemovesTheAd() {
        rule.registerAndEnter()
        publish("প্রথম বিজ্ঞাপন", "100")
        val first = firstCardId()
        rule.scrollHomeToTag("delete_product_$first")
        rule.onNodeWithTag("delete_product_$first").performClick()
        // The card is gone right after the click, so deleting from the card needs no confirmation
        // step.
        rule.onAllNodesWithTag("product_card_$first").assertCountEquals(0)
        publish("দ্বিতীয় বিজ্ঞাপন", "200")
        val second = firstCardId()
        rule.scrollHomeToTag("product_card_$second")
        rule.onNodeWithTag("product_card_$second").performClick()
        rule.onNodeWithTag("detail_delete_post_button").performScrollTo().performClick()
        // Deleting from the detail screen returns to the home list.
        rule.onNodeWithTag("home_marketplace_list").assertIsDisplayed()
        rule.onAllNodesWithTag("product_card_$second").assertCountEquals(0)
    }
}
