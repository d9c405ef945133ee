/*
 * Emits four bottom-bar items and decides what each tap does. Home, and Profile/Admin for a
 * signed-in user, set currentScreen directly. Post Ad and Dashboard set it only when currentUser
 * is non-null. Otherwise they store the target in pendingScreenAfterAuth, clear authModalAdminHint
 * and raise showAuthModal, leaving currentScreen unchanged. The fourth slot is Login or
 * Profile/Admin depending on currentUser, labels switch on isBangla, and selection is derived from
 * currentScreen on every recomposition.
 */
package com.example

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight

/**
 * Must be invoked from inside a RowScope, which is normally the one NavigationBar supplies,
 * because each item is emitted as a RowScope extension call.
 */
internal class NavigationBarItemsContent(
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
    operator fun invoke(navigationBarScope: RowScope) {
        // One colour set is shared by every item, so selected and unselected styling matches
        // across the tabs.
        val blueFooterNavColors = NavigationBarItemDefaults.colors(
            selectedIconColor = Color(0xFF0F172A),
            selectedTextColor = Color(0xFFFFD600),
            indicatorColor = Color(0xFFFFD600),
            unselectedIconColor = Color.White,
            unselectedTextColor = Color.White
        )
        // The lambda reads currentScreen through its holder at click time, so keeping a single
        // instance with remember does not freeze any value.
        val onHomeClick = remember {
            { currentScreen.value = AppScreen.HOME }
        }
        // Only the Home label also changes weight with selection: it is bold while currentScreen
        // is HOME and normal otherwise.
        navigationBarScope.NavigationBarItem(
            selected = currentScreen.value == AppScreen.HOME,
            onClick = onHomeClick,
            icon = { Icon(Icons.Default.Home, contentDescription = null) },
            modifier = Modifier.testTag("nav_home_tab"),
            label = {
                Text(
                    text = if (isBangla.value) "\u09B9\u09CB\u09AE" else "Home",
                    fontWeight = if (currentScreen.value == AppScreen.HOME) FontWeight.Bold else FontWeight.Normal
                )
            },
            colors = blueFooterNavColors
        )
        // Guests are sent through the sign-in modal first and land on the target screen afterwards.
        val onPostAdClick = remember {
            {
                // This is cleared before the sign-in check, so a product set earlier is dropped on
                // both the guest path and the signed-in path.
                productToEdit.value = null
                // When a guest taps here, pendingScreenAfterAuth becomes POST_AD and showAuthModal
                // becomes true. currentScreen keeps its old value.
                if (currentUser.value == null) {
                    authModalAdminHint.value = false
                    pendingScreenAfterAuth.value = AppScreen.POST_AD
                    showAuthModal.value = true
                } else {
                    currentScreen.value = AppScreen.POST_AD
                }
            }
        }
        navigationBarScope.NavigationBarItem(
            selected = currentScreen.value == AppScreen.POST_AD,
            onClick = onPostAdClick,
            icon = { Icon(Icons.Default.Add, contentDescription = null) },
            modifier = Modifier.testTag("nav_post_ad_tab"),
            label = {
                Text(text = if (isBangla.value) "\u09AC\u09BF\u099C\u09CD\u099E\u09BE\u09AA\u09A8 \u09A6\u09BF\u09A8" else "Post Ad")
            },
            colors = blueFooterNavColors
        )
        // Shortcut into the dashboard; this item is never shown as selected.
        val onDashboardClick = remember {
            {
                // This follows the same guest flow as Post Ad with PROFILE_DASHBOARD as the
                // target, but productToEdit is left untouched.
                if (currentUser.value == null) {
                    authModalAdminHint.value = false
                    pendingScreenAfterAuth.value = AppScreen.PROFILE_DASHBOARD
                    showAuthModal.value = true
                } else {
                    currentScreen.value = AppScreen.PROFILE_DASHBOARD
                }
            }
        }
        navigationBarScope.NavigationBarItem(
            selected = false,
            onClick = onDashboardClick,
            icon = { Icon(Icons.Default.List, contentDescription = null) },
            label = {
                Text(text = if (isBangla.value) "\u09A1\u09CD\u09AF\u09BE\u09B6\u09AC\u09CB\u09B0\u09CD\u09A1" else "Dashboard")
            },
            colors = blueFooterNavColors
        )
        // currentUser is read during composition, so signing in or out makes this slot switch
        // between Login and Profile/Admin on the next recomposition.
        if (currentUser.value == null) {
            val onLoginClick = remember {
                {
                    // Login stores the same pending target as Dashboard does for a guest, so both
                    // lead to PROFILE_DASHBOARD after sign-in.
                    authModalAdminHint.value = false
                    pendingScreenAfterAuth.value = AppScreen.PROFILE_DASHBOARD
                    showAuthModal.value = true
                }
            }
            navigationBarScope.NavigationBarItem(
                selected = false,
                onClick = onLoginClick,
                icon = { Icon(Icons.Default.AccountCircle, contentDescription = null) },
                modifier = Modifier.testTag("nav_login_tab"),
                label = {
                    Text(text = if (isBangla.value) "\u09B2\u0997\u0987\u09A8" else "Login")
                },
                colors = blueFooterNavColors
            )
        } else {
            val onProfileClick = remember {
                { currentScreen.value = AppScreen.PROFILE_DASHBOARD }
            }
            // Dashboard also opens PROFILE_DASHBOARD but is not highlighted, so for a signed-in
            // user this item carries the selection for that screen.
            navigationBarScope.NavigationBarItem(
                selected = currentScreen.value == AppScreen.PROFILE_DASHBOARD,
                onClick = onProfileClick,
                icon = {
                    Icon(
                        if (isUserAdmin) Icons.Default.Settings else Icons.Default.Person,
                        contentDescription = null
                    )
                },
                modifier = Modifier.testTag("nav_profile_dashboard_tab"),
                label = {
                    Text(
                        text = if (isUserAdmin) {
                            if (isBangla.value) "\u0985\u09CD\u09AF\u09BE\u09A1\u09AE\u09BF\u09A8" else "Admin"
                        } else {
                            if (isBangla.value) "\u09AA\u09CD\u09B0\u09CB\u09AB\u09BE\u0987\u09B2" else "Profile"
                        }
                    )
                },
                colors = blueFooterNavColors
            )
        }
    }
}
