/*
 * Dumps every semantics text on the splash, then taps the logo and dumps the screen it leads to.
 * The only output is println lines, and nothing is asserted.
 */
package com.example

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: launches MainActivity and prints the texts of the first screen and,
 * after a tap, of the next one. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        println("First screen: ${texts()}")
        rule.onNodeWithTag("app_logo_splash_screen").performClick()
        println("After a tap: ${texts()}")
    }

    /**
     * Reads the unmerged tree so texts inside merged parents such as buttons are listed one by
     * one. A node can hold several text parts, which flatMap joins.
     */
    private fun texts(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
}
