package com.example

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdminTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun enterAsAdmin() {
        rule.registerAndEnter(email = ADMIN_EMAIL, name = "সাইট অ্যাডমিন")
        rule.onNodeWithTag("nav_profile_dashboard_tab").assertTextContains("অ্যাডমিন").performClick()
        rule.onNodeWithText("Eco Depot Hub").assertIsDisplayed()
    }

    private fun openSection(section: AdminSidebarSection) {
        rule.onNodeWithContentDescription("Admin menu").performClick()
        rule.onNodeWithTag(section.tag).performScrollTo().performClick()
    }

    private fun field(label: String) = rule.onNode(hasText(label) and hasSetTextAction())

    @Test
    fun nonAdminNeverSeesThePanel() {
        rule.registerAndEnter()
        rule.onNodeWithTag("nav_profile_dashboard_tab").assertTextContains("প্রোফাইল").performClick()
        rule.onAllNodesWithText("Eco Depot Hub").assertCountEquals(0)
    }

    @Test
    fun statsCountAndTheSidebarSwitchesEverySection() {
        enterAsAdmin()
        listOf("মোট বিজ্ঞাপন" to "9", "ফিচার্ড অ্যাড" to "2", "মোট ইউজার" to "4", "সাপোর্ট চ্যাট" to "1").forEach { (title, value) ->
            rule.onNodeWithText(title).assertIsDisplayed()
            rule.onNodeWithText(value).assertIsDisplayed()
        }
        val headings = mapOf(
            AdminSidebarSection.USER_MANAGE to "ইউজার ম্যানেজমেন্ট (4)",
            AdminSidebarSection.POST_MANAGE to "সব বিজ্ঞাপন ম্যানেজ ও এডিট (9)",
            AdminSidebarSection.FEATURED_ADS to "ফিচার্ড বিজ্ঞাপন ম্যানেজ",
            AdminSidebarSection.SETTINGS to "অ্যাপ সেটিং ও APK আপডেট রিলিজ",
            AdminSidebarSection.EMERGENCY_NOTICE to "জরুরি নোটিশ পোস্ট করুন",
            AdminSidebarSection.SUPPORT_LIVE_CHAT to "ইউজার সাপোর্ট ও লাইভ চ্যাট",
            AdminSidebarSection.DASHBOARD to "স্বাগতম, অ্যাডমিন!"
        )
        headings.forEach { (section, heading) ->
            openSection(section)
            rule.onNodeWithText(heading).assertIsDisplayed()
        }
    }

    @Test
    fun usersAreSearchedAddedEditedVerifiedBlockedAndDeleted() {
        enterAsAdmin()
        openSection(AdminSidebarSection.USER_MANAGE)
        rule.onNodeWithTag("user_search_input").performTextInput("kamrul")
        rule.onNodeWithTag("user_verify_seller_kamrul_2").assertExists()
        rule.onAllNodesWithTag("user_verify_seller_ariful_1").assertCountEquals(0)
        rule.onNodeWithTag("user_search_input").performTextClearance()

        rule.onNodeWithText("নতুন ইউজার যোগ করুন").performClick()
        rule.onNodeWithTag("user_form_name_input").performTextInput("নতুন বিক্রেতা")
        rule.onNodeWithTag("user_form_email_input").performTextInput("new.seller@example.com")
        rule.onNodeWithTag("user_form_save_button").performScrollTo().performClick()
        rule.onNodeWithText("ইউজার ম্যানেজমেন্ট (5)").assertIsDisplayed()

        rule.onNodeWithTag("user_edit_seller_tanvir_3").performScrollTo().performClick()
        rule.onNodeWithTag("user_form_name_input").performScrollTo().performTextClearance()
        rule.onNodeWithTag("user_form_name_input").performTextInput("তানভীর হাসান")
        rule.onNodeWithTag("user_form_save_button").performScrollTo().performClick()
        rule.onNodeWithText("তানভীর হাসান").assertExists()

        rule.onNodeWithTag("user_verify_seller_tanvir_3").performScrollTo().performClick()
        rule.onNodeWithTag("user_verify_seller_tanvir_3").assertTextContains("ভেরিফাই")
        rule.onNodeWithTag("user_block_seller_tanvir_3").performScrollTo().performClick()
        rule.onNodeWithTag("user_block_seller_tanvir_3").assertTextContains("আনব্লক")
        rule.onNodeWithTag("user_delete_seller_tanvir_3").performScrollTo().performClick()
        rule.onAllNodesWithTag("user_verify_seller_tanvir_3").assertCountEquals(0)
        rule.onNodeWithText("ইউজার ম্যানেজমেন্ট (4)").performScrollTo().assertIsDisplayed()
    }

    @Test
    fun postsAreSearchedFilteredApprovedFeaturedEditedAndDeleted() {
        enterAsAdmin()
        openSection(AdminSidebarSection.POST_MANAGE)
        field("বিজ্ঞাপন বা বিক্রেতা খুঁজুন").performTextInput("dell")
        rule.onNodeWithTag("manage_edit_103").assertExists()
        rule.onAllNodesWithTag("manage_edit_101").assertCountEquals(0)
        field("বিজ্ঞাপন বা বিক্রেতা খুঁজুন").performTextClearance()

        rule.onNodeWithTag("manage_approve_102").performScrollTo().performClick()
        rule.onNodeWithText("পেন্ডিং").performClick()
        rule.onNodeWithTag("manage_approve_102").assertTextContains("অনুমোদন দিন")
        rule.onAllNodesWithTag("manage_approve_101").assertCountEquals(0)
        rule.onNodeWithTag("manage_feature_102").performScrollTo().performClick()
        // Sample 102 starts featured.
        rule.onNodeWithTag("manage_feature_102").assertTextContains("ফিচার্ড করুন")
        rule.onNodeWithTag("manage_delete_102").performScrollTo().performClick()
        rule.onAllNodesWithTag("manage_approve_102").assertCountEquals(0)

        rule.onNodeWithText("সব পোস্ট").performClick()
        rule.onNodeWithTag("manage_edit_104").performScrollTo().performClick()
        rule.onNodeWithText("বিজ্ঞাপন এডিট করুন").assertIsDisplayed()
        rule.onNodeWithTag("post_title_input").assertTextContains(SAMPLE_PRODUCTS[3].titleBn)
    }

    @Test
    fun settingsSaveAndTheUpdatePopupDownloadsOpensTheUrlAndSkips() {
        enterAsAdmin()
        openSection(AdminSidebarSection.SETTINGS)
        field("ভার্সন নাম (Version Name)").performTextClearance()
        field("ভার্সন নাম (Version Name)").performTextInput("2.7.0")
        rule.onNodeWithText("কনফিগ সেভ করুন").performScrollTo().performClick()
        rule.onNodeWithText("APK আপডেট কনফিগ সংরক্ষিত হয়েছে").assertExists()
        rule.onNodeWithText("আপডেট পপআপ দেখান").performScrollTo().performClick()

        rule.onNodeWithText("নতুন আপডেট v2.7.0 (22.6 MB)").assertIsDisplayed()
        rule.onNodeWithText("এখনই ডাউনলোড করে আপ্ভেট নিন (Download & Install)").performClick()
        rule.mainClock.advanceTimeBy(1_000)
        rule.onNodeWithText("✓ আপডেট প্যাকেজ প্রস্তুত (ClassifiedsApp.apk)").assertExists()
        rule.onNodeWithText("ব্রাউজার থেকে ডাউনলোড করুন").performClick()
        val view = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(ApkUpdateConfig().downloadUrl, view.dataString)
        rule.onNodeWithText("পরে আপডেট করবো").performClick()
        rule.onAllNodesWithText("নতুন আপডেট v2.7.0 (22.6 MB)").assertCountEquals(0)
    }

    @Test
    fun noticesArePostedToggledAndDeletedAndShowOnHome() {
        enterAsAdmin()
        openSection(AdminSidebarSection.EMERGENCY_NOTICE)
        field("নোটিশের শিরোনাম (ইংরেজি / বাংলা)").performTextInput("বন্যা সতর্কতা")
        field("নোটিশের বার্তা বিস্তারিত").performTextInput("নদীর পাশে লেনদেন করবেন না।")
        rule.onNodeWithText("নোটিশ পাবলিশ করুন").performClick()
        rule.onNodeWithText("বন্যা সতর্কতা").assertExists()
        rule.onNodeWithTag("notice_toggle_notice_1").performScrollTo().performClick()
        rule.onAllNodesWithText("বন্ধ (Inactive)").assertCountEquals(1)
        rule.onNodeWithTag("notice_delete_notice_1").performScrollTo().performClick()
        rule.onAllNodesWithTag("notice_toggle_notice_1").assertCountEquals(0)

        rule.onNodeWithTag("nav_home_tab").performClick()
        rule.onNodeWithText("বন্যা সতর্কতা").assertIsDisplayed()
        rule.onAllNodesWithText(INITIAL_EMERGENCY_NOTICES[0].message).assertCountEquals(0)
    }

    @Test
    fun supportThreadIsPickedRepliedResolvedAndReopened() {
        enterAsAdmin()
        openSection(AdminSidebarSection.SUPPORT_LIVE_CHAT)
        rule.onNodeWithText(INITIAL_SUPPORT_THREADS[0].userPhone).performClick()
        rule.onNodeWithText(INITIAL_SUPPORT_THREADS[0].messages[0].text).assertIsDisplayed()
        field("এডমিন রিপ্লাই").performTextInput("ফিচার্ড করতে সাপোর্টে কল করুন")
        rule.onNodeWithText("Send").performClick()
        rule.onNodeWithText("ফিচার্ড করতে সাপোর্টে কল করুন").assertIsDisplayed()
        rule.onNodeWithText("Resolve").performClick()
        rule.onNodeWithText("Reopen").performClick()
        rule.onNodeWithText("Resolve").assertIsDisplayed()
    }
}
