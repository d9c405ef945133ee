/*
 * Builds the bottom navigation bar by handing the shared screen, language, edit-target, user and
 * sign-in-modal state holders to NavigationBarItemsContent and running it inside a Material 3
 * NavigationBar. The holders are passed by reference, so taps on the items write directly into
 * state owned by the caller.
 */
package com.example

import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

internal class BottomNavigationBarContent(
    private val currentScreen: MutableState<AppScreen>,
    private val isBangla: MutableState<Boolean>,
    private val productToEdit: MutableState<MarketProduct?>,
    private val currentUser: MutableState<AuthenticatedUser?>,
    private val authModalAdminHint: MutableState<Boolean>,
    private val pendingScreenAfterAuth: MutableState<AppScreen?>,
    private val showAuthModal: MutableState<Boolean>,
    private val isUserAdmin: Boolean
) {
    @Composable
    operator fun invoke() {
        // A fresh items object is built on each recomposition; it keeps only references to the
        // holders and no state of its own.
        val items = NavigationBarItemsContent(
            currentScreen,
            isBangla,
            productToEdit,
            currentUser,
            authModalAdminHint,
            pendingScreenAfterAuth,
            showAuthModal,
            isUserAdmin
        )
        // The content lambda's receiver is the bar's RowScope, which is forwarded because
        // NavigationBarItem is a RowScope extension.
        NavigationBar(
            modifier = Modifier.testTag("bottom_navigation_bar"),
            containerColor = Color(0xFF0A3D9E),
            contentColor = Color.White,
            tonalElevation = 0.dp,
            content = { items(this) }
        )
    }
}
