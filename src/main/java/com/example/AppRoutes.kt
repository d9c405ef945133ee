/*
 * Each route composable wraps one shared screen. Onboarding shows the preloader, login shows the
 * auth modal, and the remaining routes open RecyclRangpurMarketplace at a starting AppScreen,
 * turning its onLeave callback into the route's navigation.
 */
package com.example

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

// The screens MainActivity's NavHost shows, one per route.

@Composable
fun OnboardingScreen(onNavigateToEmailLogin: () -> Unit) {
    RecyclRangpurPreloader(onSkip = onNavigateToEmailLogin)
}

/**
 * Signing in or closing the card goes on to home, where the marketplace restores the session; a
 * user who is still signed in goes there at once.
 */
@Composable
fun LoginScreen(onNavigateToHome: () -> Unit, onNavigateBack: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one GoogleAuthManager for as long as this screen is shown. Because the
    // LaunchedEffect is keyed on that instance, the signed-in check runs once on entry and not on
    // every recomposition.
    val authManager = remember { GoogleAuthManager(context) {} }
    LaunchedEffect(authManager) { if (authManager.getCurrentUser() != null) onNavigateToHome() }
    RecyclRangpurAuthModal(
        isBangla = true,
        authManager = authManager,
        onAuthSuccess = { onNavigateToHome() },
        onDismiss = onNavigateToHome
    )
}

@Composable
fun MainTabsScreen(onNavigateToPost: () -> Unit) {
    RecyclRangpurMarketplace()
}

@Composable
fun PostScreen(onNavigateBack: () -> Unit, onNavigateToHome: () -> Unit) {
    RecyclRangpurMarketplace(AppScreen.POST_AD, onLeave = { onNavigateBack() })
}

@Composable
fun ProfileScreen(onLogout: () -> Unit, onNavigateBack: () -> Unit) {
    // onLeave reports the user at exit. Null means signed out and leads to onLogout; any other
    // user simply goes back.
    RecyclRangpurMarketplace(AppScreen.PROFILE_DASHBOARD, onLeave = { user -> if (user == null) onLogout() else onNavigateBack() })
}

@Composable
fun AdminPanelScreen(onNavigateBack: () -> Unit) {
    RecyclRangpurMarketplace(AppScreen.PROFILE_DASHBOARD, onLeave = { onNavigateBack() })
}

@Composable
fun ChatScreen(onNavigateBack: () -> Unit) {
    RecyclRangpurMarketplace(AppScreen.PROFILE_DASHBOARD, onLeave = { onNavigateBack() })
}
