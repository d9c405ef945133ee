/*
 * Connects the marketplace header to the screen's shared state. It reads each MutableState once to
 * pass plain values down to BikroyStyleHeader, and gives it lambdas that write back into those
 * same holders. When one of those lambdas changes a value, every composable reading that state
 * recomposes.
 */
package com.example

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.BikroyHeaderItem(
    selectedAreaName: String,
    isBangla: androidx.compose.runtime.MutableState<Boolean>,
    currentUser: androidx.compose.runtime.MutableState<AuthenticatedUser?>,
    searchQuery: androidx.compose.runtime.MutableState<String>,
    showLocationSheet: androidx.compose.runtime.MutableState<Boolean>,
    showSafetyNoticePopup: androidx.compose.runtime.MutableState<Boolean>,
    authModalAdminHint: androidx.compose.runtime.MutableState<Boolean>,
    pendingScreenAfterAuth: androidx.compose.runtime.MutableState<AppScreen?>,
    showAuthModal: androidx.compose.runtime.MutableState<Boolean>,
    currentScreen: androidx.compose.runtime.MutableState<AppScreen>
) {
    BikroyStyleHeader(
        isBangla = isBangla.value,
        currentUser = currentUser.value,
        selectedAreaName = selectedAreaName,
        searchQuery = searchQuery.value,
        onSearchQueryChange = { searchQuery.value = it },
        onOpenLocationSheet = { showLocationSheet.value = true },
        onToggleLanguage = { isBangla.value = !isBangla.value },
        onShowSafetyNotice = { showSafetyNoticePopup.value = true },
        onOpenProfileDashboard = {
            // Guests must sign in first; the dashboard opens once authentication succeeds
            if (currentUser.value == null) {
                // Reset to false so a hint left on by an earlier request does not carry into this
                // sign-in prompt.
                authModalAdminHint.value = false
                // Saved before the modal is shown, so the target is already recorded when sign-in
                // completes.
                pendingScreenAfterAuth.value = AppScreen.PROFILE_DASHBOARD
                showAuthModal.value = true
            } else {
                // A signed-in user skips the modal and switches screens directly.
                currentScreen.value = AppScreen.PROFILE_DASHBOARD
            }
        }
    )
}
