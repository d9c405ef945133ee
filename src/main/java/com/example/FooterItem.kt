/*
 * Renders the marketplace footer as a lazy list item and wires its post-ad and safety-link
 * callbacks to shared screen and dialog state. Both callbacks are created once through remember
 * and only write MutableState values, so whatever observes that state does the navigation.
 */
package com.example

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class FooterItem(
    private val isBangla: MutableState<Boolean>,
    private val productToEdit: MutableState<MarketProduct?>,
    private val currentUser: MutableState<AuthenticatedUser?>,
    private val authModalAdminHint: MutableState<Boolean>,
    private val pendingScreenAfterAuth: MutableState<AppScreen?>,
    private val showAuthModal: MutableState<Boolean>,
    private val currentScreen: MutableState<AppScreen>,
    private val showSafetyNoticePopup: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val onPostAdClick = remember {
            {
                // The previous edit target is cleared first, so the post screen opens for a new ad
                // rather than an edit.
                productToEdit.value = null
                // Signed-out users go through the auth modal first, then land on the post screen
                if (currentUser.value == null) {
                    authModalAdminHint.value = false
                    // The pending screen is stored before the modal is shown, so it is already set
                    // when the modal appears.
                    pendingScreenAfterAuth.value = AppScreen.POST_AD
                    showAuthModal.value = true
                } else {
                    currentScreen.value = AppScreen.POST_AD
                }
            }
        }

        val onSafetyLinkClick = remember {
            {
                showSafetyNoticePopup.value = true
            }
        }

        RoyalBlueMarketplaceFooter(
            isBangla.value,
            onPostAdClick,
            onSafetyLinkClick,
        )
    }
}
