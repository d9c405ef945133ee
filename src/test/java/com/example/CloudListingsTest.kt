/*
 * Checks that a signed-in user's listings and saved items go through to the Firestore database and
 * that a failed store call is reported. Each test signs in through the Google token path, works
 * the Compose UI, and then reads the user's documents back by `userId`. The documents are read
 * with estimated server timestamps so that pending timestamp fields are not null. The second test
 * calls the repository directly and reads the JSON error report from Robolectric's captured log.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.firebase.firestore.DocumentSnapshot.ServerTimestampBehavior
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CloudListingsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * JUnit runs this after every test, whether it passes or fails. The `FirebaseAuth` sign-in
     * state lives in one process-wide instance, which outlasts the activity.
     */
    @After
    fun tearDown() = signOutFirebase()

    /**
     * This is a getter, so it is looked up again on each use. It needs `rule.activity` to read the
     * database id resource, so it works only while the rule's activity exists.
     */
    private val db get() = FirebaseFirestore.getInstance(rule.activity.getString(R.string.firestore_database_id))

    /**
     * Reads `result` straight after `get()` without awaiting, so the returned Task must already be
     * complete when this runs.
     */
    private fun docs(collection: String, uid: String) =
        db.collection(collection).whereEqualTo("userId", uid).get().result.documents

    /**
     * The login screen is opened first and dismissed with "Close" afterwards, so the test goes on
     * from the screen it started on. The email is built from the uid.
     */
    private fun signInWithGoogle(uid: String) {
        rule.openLogin()
        runBlocking {
            GoogleAuthManager(rule.activity) {}.loginWithGoogleToken(googleIdToken(uid, "$uid@example.com", "Cloud"), "$uid@example.com", "Cloud", null)
        }
        rule.onNodeWithContentDescription("Close").performClick()
    }

    /**
     * Scrolls first because the button can sit below the visible form. It then moves the Compose
     * test clock on by 5,000 ms, so time-based work started by the click runs before any
     * assertion.
     */
    private fun submit() {
        rule.onNodeWithTag("submit_post_ad_button").performScrollTo().performClick()
        rule.mainClock.advanceTimeBy(5_000)
    }

    @Test
    fun publishUpdateDeleteAndSaveWriteFirestoreAndListingsComeBackAfterRestart() {
        signInWithGoogle("cloud-1")
        rule.onNodeWithTag("nav_post_ad_tab").performClick()
        rule.onNodeWithTag("post_title_input").performTextInput("ক্লাউড ঘড়ি")
        rule.onNodeWithTag("post_price_input").performTextInput("700")
        submit()
        // Exactly one listing, carrying the typed title, must exist for this user after the first
        // submit.
        assertEquals(listOf("ক্লাউড ঘড়ি"), docs("listings", "cloud-1").map { it.toObject(FirestoreListing::class.java, ServerTimestampBehavior.ESTIMATE)!!.titleBn })

        // A new composition starts from the samples; observeUserListings brings the ad back.
        rule.activityRule.scenario.recreate()
        // Matches a card whose test tag starts with `product_card_` and whose text contains the
        // title, so it finds the newly posted ad rather than a sample.
        val card = hasTestTagPrefix("product_card_") and hasText("ক্লাউড ঘড়ি", substring = true)
        rule.scrollHomeTo(card)
        // Recovers the listing id from the card's tag by removing the prefix. The edit, save and
        // delete tags below are all built from this id.
        val id = rule.onNode(card).fetchSemanticsNode().config[SemanticsProperties.TestTag].removePrefix("product_card_")
        rule.scrollHomeToTag("edit_product_$id")
        rule.onNodeWithTag("edit_product_$id").performClick()
        rule.onNodeWithTag("post_price_input").performTextClearance()
        rule.onNodeWithTag("post_price_input").performTextInput("650")
        submit()
        // `single()` fails if the edit created a second document, so this checks both the update
        // in place and the new price.
        assertEquals(650L, docs("listings", "cloud-1").single().toObject(FirestoreListing::class.java, ServerTimestampBehavior.ESTIMATE)!!.priceBdt)

        rule.scrollHomeToTag("save_product_101")
        rule.onNodeWithTag("save_product_101").performClick()
        // The saved document's id combines the user id and the product id, here
        // `saved_cloud-1_101`.
        assertEquals(listOf("saved_cloud-1_101"), docs("saved_items", "cloud-1").map { it.toObject(SavedWishlistItem::class.java, ServerTimestampBehavior.ESTIMATE)!!.id })
        // A second click on the same heart must remove the saved document.
        rule.onNodeWithTag("save_product_101").performClick()
        assertTrue(docs("saved_items", "cloud-1").isEmpty())

        rule.scrollHomeToTag("delete_product_$id")
        rule.onNodeWithTag("delete_product_$id").performClick()
        assertTrue(docs("listings", "cloud-1").isEmpty())
        // The deleted ad must be gone from the UI as well as from the store.
        rule.onAllNodesWithTag("product_card_$id").assertCountEquals(0)
    }

    @Test
    fun aFailingStoreCallIsReportedAndReturnsAFailure() {
        signInWithGoogle("cloud-2")
        // Clears earlier log lines so that `single()` below sees only the report from this call.
        ShadowLog.clear()
        // `listing_missing` names no stored listing, so the update must come back as a failure
        // result rather than throw.
        val result = runBlocking { RecyclRangpurRepository(rule.activity).updateListing("listing_missing", SAMPLE_PRODUCTS[0]) }
        assertTrue(result.isFailure)
        // The report is JSON placed after the "Firestore Error: " prefix on one line logged under
        // tag `FirestoreError`. It records the operation, the document path and the signed-in uid.
        val report = JSONObject(ShadowLog.getLogsForTag("FirestoreError").single().msg.substringAfter("Firestore Error: "))
        assertEquals("update", report.getString("operationType"))
        assertEquals("listings/listing_missing", report.getString("path"))
        assertEquals("cloud-2", report.getJSONObject("authInfo").getString("userId"))
    }
}
