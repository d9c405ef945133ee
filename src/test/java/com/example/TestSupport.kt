/*
 * Shared helpers for the Compose tests. They are extension functions on the MainActivity rule that
 * walk the splash, sign-in and registration screens, scroll the home list and match tag prefixes.
 * The file also builds unsigned Google ID tokens and signs out. The sign-in helpers start at the
 * splash, so they need a freshly launched activity.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.google.firebase.auth.FirebaseAuth
import java.util.Base64

/**
 * The type that createAndroidComposeRule<MainActivity>() returns, so these helpers apply to each
 * test's rule.
 */
typealias MainRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Splash -> sign-in card. */
fun MainRule.openLogin() {
    onNodeWithTag("app_logo_splash_screen").performClick()
    // Confirms that the card opened before callers type into it.
    onNodeWithTag("auth_submit_button").assertExists()
}

/** Splash -> sign-in card -> closed -> home as a guest. */
fun MainRule.enterAsGuest() {
    openLogin()
    onNodeWithContentDescription("Close").performClick()
    onNodeWithTag("home_marketplace_list").assertExists()
}

/** Fills the Register tab of an open sign-in card and submits it. */
fun MainRule.register(name: String, phone: String, email: String, password: String) {
    // Fields without a test tag are found by their label text.
    onNodeWithText("নতুন অ্যাকাউন্ট খুলুন").performClick()
    onNodeWithText("আপনার নাম").performTextInput(name)
    onNodeWithText("মোবাইল নম্বর").performTextInput(phone)
    onNodeWithTag("auth_email_input").performTextInput(email)
    onNodeWithTag("auth_password_input").performTextInput(password)
    onNodeWithTag("auth_submit_button").performClick()
}

/** Splash -> register -> home, signed in. */
fun MainRule.registerAndEnter(email: String = "rina@example.com", name: String = "রিনা আক্তার", phone: String = "01812345678") {
    openLogin()
    register(name, phone, email, "secret1")
    // The profile tab exists only when signed in, so this confirms that registration succeeded.
    onNodeWithTag("nav_profile_dashboard_tab").assertExists()
}

fun hasTestTagPrefix(prefix: String) =
    SemanticsMatcher("TestTag starts with '$prefix'") { it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith(prefix) == true }

/** Scrolls the home list to the node matching [matcher]. */
fun MainRule.scrollHomeTo(matcher: SemanticsMatcher) {
    // performScrollToNode scrolls the lazy list until the item is composed, which items far off
    // screen need before tag lookups can find them.
    onNodeWithTag("home_marketplace_list").performScrollToNode(matcher)
}

fun MainRule.scrollHomeToTag(tag: String) = scrollHomeTo(hasTestTag(tag))

/** An unsigned Google ID token whose claims name the user, as the FirebaseAuth stand-in reads it. */
fun googleIdToken(sub: String, email: String, name: String): String {
    // Uses unpadded base64url, as JWTs do. The header and the "sig" part only supply the
    // three-part shape that FirebaseAuth splits on.
    val enc = Base64.getUrlEncoder().withoutPadding()
    val header = enc.encodeToString("""{"alg":"none"}""".toByteArray())
    // The arguments go into the JSON as they are, so they must contain no quote or backslash for
    // the claims to parse.
    val payload = enc.encodeToString("""{"sub":"$sub","email":"$email","name":"$name"}""".toByteArray())
    return "$header.$payload.sig"
}

/** The FirebaseAuth stand-in is process-wide: tests that sign in sign out afterwards. */
fun signOutFirebase() = FirebaseAuth.getInstance().signOut()
