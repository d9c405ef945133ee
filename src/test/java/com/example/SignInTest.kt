/*
 * Exercises the sign-in card: the splash tap, registration with validation errors, failed logins,
 * the demo buttons, Google token sign-in and a session that survives activity recreation.
 * FirebaseAuth keeps one sign-in state for the whole process, so every test ends by signing out so
 * that the next test starts signed out.
 */
package com.example

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = signOutFirebase()

    @Test
    fun splashTapOpensSignInCard() {
        rule.onNodeWithTag("app_logo_splash_screen").assertIsDisplayed()
        rule.onNodeWithText("Recycle Bin Rangpur").assertIsDisplayed()
        rule.onNodeWithTag("app_logo_splash_screen").performClick()
        rule.onNodeWithText("আপনার অ্যাকাউন্টে লগইন করুন").assertIsDisplayed()
    }

    @Test
    fun registerShowsStoreErrorsThenLandsSignedInOnHome() {
        rule.openLogin()
        // This e-mail has no '@', so registration stops with an e-mail error.
        rule.register("রিনা", "01812345678", "rina.example.com", "secret1")
        rule.onNodeWithText("সঠিক ইমেইল ঠিকানা দিন").assertIsDisplayed()
        rule.onNodeWithTag("auth_email_input").performTextClearance()
        rule.onNodeWithTag("auth_email_input").performTextInput("rina@example.com")
        rule.onNodeWithTag("auth_password_input").performTextClearance()
        // A three-character password is refused. Appending one more character below makes
        // registration succeed, so four characters is enough.
        rule.onNodeWithTag("auth_password_input").performTextInput("abc")
        rule.onNodeWithTag("auth_submit_button").performClick()
        rule.onNodeWithText("পাসওয়ার্ড অন্তত ৪ অক্ষরের হতে হবে").assertIsDisplayed()
        // Typing appends to the text already in the field, so the password becomes "abcd".
        rule.onNodeWithTag("auth_password_input").performTextInput("d")
        rule.onNodeWithTag("auth_submit_button").performClick()
        rule.onNodeWithTag("home_marketplace_list").assertExists()
        // The profile tab takes the place of the login tab once the user is signed in.
        rule.onNodeWithTag("nav_profile_dashboard_tab").assertTextContains("প্রোফাইল")
    }

    @Test
    fun loginRejectsWrongPasswordAndUnknownEmailThenSignsIn() {
        rule.openLogin()
        // Registering a taken e-mail with another password neither signs in nor replaces the account.
        rule.register("অন্য কেউ", "01900000000", "admin@recycl.example", "taken1")
        // This is the same error the wrong-password login below produces.
        rule.onNodeWithText("পাসওয়ার্ড সঠিক নয়").assertIsDisplayed()
        // Switches to the login tab. The e-mail typed for registration stays in its field, so only
        // the password is replaced, and the result is a wrong-password error rather than an
        // unknown-account one.
        rule.onNodeWithText("লগইন করুন").performClick()
        rule.onNodeWithTag("auth_password_input").performTextClearance()
        rule.onNodeWithTag("auth_password_input").performTextInput("wrong")
        rule.onNodeWithTag("auth_submit_button").performClick()
        rule.onNodeWithText("পাসওয়ার্ড সঠিক নয়").assertIsDisplayed()
        rule.onNodeWithTag("auth_email_input").performTextClearance()
        rule.onNodeWithTag("auth_email_input").performTextInput("nobody@example.com")
        rule.onNodeWithTag("auth_submit_button").performClick()
        // An unknown e-mail gets its own message, distinct from a wrong password.
        rule.onNodeWithText("এই ইমেইলে কোনো অ্যাকাউন্ট পাওয়া যায়নি। নতুন অ্যাকাউন্ট খুলুন।").assertIsDisplayed()
        rule.onNodeWithTag("auth_email_input").performTextClearance()
        rule.onNodeWithTag("auth_email_input").performTextInput("admin@recycl.example")
        rule.onNodeWithTag("auth_password_input").performTextClearance()
        // This account exists before anything in this test registers it, and this is the password
        // it accepts.
        rule.onNodeWithTag("auth_password_input").performTextInput("admin123")
        rule.onNodeWithTag("auth_submit_button").performClick()
        rule.onNodeWithTag("nav_profile_dashboard_tab").assertExists()
    }

    @Test
    fun demoButtonsFillTheFormAndRegisterTheSampleAccount() {
        rule.openLogin()
        rule.onNodeWithText("নতুন অ্যাকাউন্ট খুলুন").performClick()
        // The demo button fills the login form and switches back to the login tab, as the next two
        // checks show.
        rule.onNodeWithText("ডেমো লগইন তথ্য দিন").performClick()
        rule.onNodeWithTag("auth_email_input").assertTextContains("admin@mail.example")
        rule.onNodeWithText("আপনার অ্যাকাউন্টে লগইন করুন").assertIsDisplayed()
        // The second demo button registers and signs in the sample account, whose name the profile
        // then shows.
        rule.onNodeWithText("ডেমো অ্যাকাউন্ট খুলুন").performClick()
        rule.onNodeWithTag("nav_profile_dashboard_tab").performClick()
        rule.onNodeWithText("রাহুল আহমেদ").assertIsDisplayed()
    }

    @Test
    fun googleTokenSignsTheTokensUserInAndTheAppShowsThem() {
        rule.openLogin()
        var reported: AuthenticatedUser? = null
        val result = runBlocking {
            // Calls the manager directly with a crafted unsigned token, so no Google account
            // picker runs. The callback captures the user reported to the app.
            GoogleAuthManager(rule.activity) { reported = it }
                .loginWithGoogleToken(googleIdToken("g-42", "gina@example.com", "Gina"), "gina@example.com", "Gina", null)
        }
        assertEquals("g-42", result.getOrThrow().uid)
        // FirebaseAuth now holds the user named by the token's sub claim.
        assertEquals("g-42", FirebaseAuth.getInstance().currentUser?.uid)
        assertEquals("Gina", reported?.displayName)
        // Closing the card goes home, where the marketplace restores the Firebase user.
        rule.onNodeWithContentDescription("Close").performClick()
        rule.onNodeWithTag("nav_profile_dashboard_tab").performClick()
        rule.onNodeWithText("gina@example.com").assertIsDisplayed()
    }

    @Test
    fun sessionSurvivesRestartUntilLogout() {
        rule.registerAndEnter()
        // Recreating the activity drops every remembered state; the session comes from storage.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithTag("nav_profile_dashboard_tab").performClick()
        rule.onNodeWithText("rina@example.com").assertIsDisplayed()
        rule.onNodeWithTag("dashboard_logout_button").performClick()
        // After logout the login tab is back.
        rule.onNodeWithTag("nav_login_tab").assertExists()
        rule.activityRule.scenario.recreate()
        // After a second recreation the user is still signed out, so logout also cleared the
        // stored session.
        rule.onNodeWithTag("nav_login_tab").assertExists()
    }
}
