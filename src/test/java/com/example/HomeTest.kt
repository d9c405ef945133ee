/*
 * Exercises the home feed under guest and registered entry. The tests cover sample cards in both
 * languages, search and filter narrowing with reset, heart saving and the saved tab, and the
 * safety popup, notice banner and house ad. Cards are read either as currently composed nodes,
 * through `cardIds`, or by their lazy-list key index. The second approach also covers items that
 * are scrolled off screen.
 */
package com.example

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Ids of the product cards composed now, top to bottom. */
    private fun cardIds(): List<Int> =
        rule.onAllNodes(hasTestTagPrefix("product_card_"))
            .fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }
            .map { it.config[SemanticsProperties.TestTag].removePrefix("product_card_").toInt() }

    @Test
    fun homeShowsEverySampleProductInBothLanguages() {
        // The first pass runs in Bangla and the second in English. Toggling after each pass leaves
        // the language back in Bangla, which the footer check at the end relies on.
        rule.enterAsGuest()
        rule.onNodeWithTag("home_search_input").assertIsDisplayed()
        rule.onNodeWithText("রংপুর শহরের পুরাতন ও নতুন পণ্যের মার্কেটপ্লেস").assertIsDisplayed()
        rule.onNodeWithText("মোবাইল ফোন").assertExists()
        rule.onNodeWithText("সাম্প্রতিক বিজ্ঞাপন").assertExists()
        rule.onNodeWithTag("bottom_navigation_bar").assertIsDisplayed()
        rule.scrollHomeToTag("product_card_101")
        rule.onNodeWithText(formatBdtPrice(78500)).assertExists()
        for (isBangla in listOf(true, false)) {
            SAMPLE_PRODUCTS.forEach { p ->
                rule.scrollHomeTo(hasText(if (isBangla) p.titleBn else p.titleEn))
                rule.onNodeWithTag("product_card_${p.id}").assertIsDisplayed()
            }
            // Scrolls back up to the search input before each toggle, since the lazy list composes
            // only what is near the viewport.
            rule.scrollHomeToTag("home_search_input")
            rule.onNodeWithTag("language_toggle_button").performClick()
        }
        rule.scrollHomeTo(hasText("নিরাপত্তা নির্দেশিকা"))
        rule.onNodeWithTag("footer_post_ad_button").assertExists()
    }

    @Test
    fun searchCategoryAreaConditionAndSortNarrowAndClearAllResets() {
        rule.enterAsGuest()
        rule.onNodeWithTag("home_search_input").performTextInput("yamaha")
        // Searching "yamaha" leaves only product 102 among the composed cards.
        assertEquals(listOf(102), cardIds())
        rule.onNodeWithText("ফিল্টার সক্রি\u09df: পুরো রংপুর শহর (1টি)").assertIsDisplayed()
        rule.onNodeWithText("✕ রিসেট করুন").performClick()
        // After a reset no reset button remains, which means no filter is active.
        rule.onAllNodesWithText("✕ রিসেট করুন").assertCountEquals(0)

        rule.onNodeWithTag("category_chip_5").performScrollTo().performClick()
        assertEquals(listOf(105), cardIds())
        rule.onNodeWithText("✕ রিসেট করুন").performClick()

        rule.onNodeWithTag("header_area_selector").performClick()
        rule.onNodeWithTag("area_option_5").performClick()
        // Area option 5 leaves only product 104.
        assertEquals(listOf(104), cardIds())
        rule.onNodeWithText("✕ রিসেট করুন").performClick()

        rule.onNodeWithTag("feed_filter_button").performClick()
        // The Role requirement picks the selectable condition option over other nodes whose text
        // is the same word.
        rule.onNode(hasText("নতুন") and SemanticsMatcher.keyIsDefined(SemanticsProperties.Role)).performClick()
        rule.onNodeWithText("কম দাম আগে").performClick()
        // Option 0 of the area list is chosen here, so the condition and the sort decide the
        // result.
        rule.onNodeWithTag("area_option_0").performClick()
        // Condition "নতুন" leaves 106-109; cheapest first.
        val indexOf = rule.onNodeWithTag("home_marketplace_list").fetchSemanticsNode().config[SemanticsProperties.IndexForKey]
        val positions = listOf(109, 108, 107, 106).map { indexOf("product_$it") }
        // The positions already being in ascending order means 109 comes before 108, which comes
        // before 107 and then 106.
        assertEquals(positions.sorted(), positions)
        // Product 101 is filtered out, so its key has no index.
        assertEquals(-1, indexOf("product_101"))

        rule.onNodeWithText("✕ রিসেট করুন").performClick()
        rule.onNodeWithTag("home_search_input").performTextInput("zzzz")
        rule.onNodeWithText("কোনো বিজ্ঞাপন পাওয়া যায়নি").assertIsDisplayed()
    }

    @Test
    fun heartFlipsAtOnceAndTheAdShowsInSavedTab() {
        rule.registerAndEnter()
        rule.scrollHomeToTag("save_product_103")
        rule.onNodeWithTag("save_product_103").performClick()
        // The content description changes at once after the click, without any clock advance.
        rule.onNodeWithTag("save_product_103").assertContentDescription("Saved")
        rule.onNodeWithTag("save_product_104").performClick()
        // Two clicks on the same heart cancel each other out, so only 103 stays saved and the tab
        // label reads 1.
        rule.onNodeWithTag("save_product_104").performClick()
        rule.onNodeWithTag("save_product_104").assertContentDescription("Save")
        rule.onNodeWithTag("nav_profile_dashboard_tab").performClick()
        rule.onNodeWithText("সেভ করা (1)").performClick()
        rule.onNodeWithText(SAMPLE_PRODUCTS.first { it.id == 103 }.titleBn).assertIsDisplayed()
    }

    @Test
    fun safetyNoticeNoticeBannerAndHouseAd() {
        rule.enterAsGuest()
        rule.onNodeWithTag("header_safety_notice_button").performClick()
        rule.onNodeWithTag("dismiss_safety_popup_btn").performClick()
        rule.onAllNodesWithTag("dismiss_safety_popup_btn").assertCountEquals(0)
        // The banner shows the severity text of the first initial notice.
        rule.onNodeWithText(INITIAL_EMERGENCY_NOTICES[0].severity).assertIsDisplayed()
        rule.onNodeWithText("বিস্তারিত জানুন").performClick()
        rule.onNodeWithText("রংপুর ভেরিফাইড শপ ও ডিলার অফার").assertIsDisplayed()
        rule.onNodeWithText("ঠিক আছে, বন্ধ করুন").performClick()
        rule.scrollHomeToTag("footer_safety_link")
        // The footer link reopens the same safety popup that was dismissed earlier.
        rule.onNodeWithTag("footer_safety_link").performClick()
        rule.onNodeWithTag("dismiss_safety_popup_btn").assertIsDisplayed()
    }
}

/**
 * A node's `ContentDescription` is a list, so this passes only when it holds exactly one entry
 * equal to `value`.
 */
private fun androidx.compose.ui.test.SemanticsNodeInteraction.assertContentDescription(value: String) =
    assert(SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf(value)))

