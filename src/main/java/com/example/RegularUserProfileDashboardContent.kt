/*
 * Builds the regular user's profile dashboard as a callable Compose screen: a header row, a tab
 * strip, and a scrolling body whose content is picked by the shared selectedTab index. The class
 * keeps no state of its own. It reads the caller-owned lists and MutableState holders passed to
 * the constructor and forwards every click to the supplied lambdas. Because these holders are read
 * during composition, the screen recomposes whenever the caller or a child changes them. Index 0
 * lists the user's own ads, 1 edits the profile, 2 lists saved ads and 3 shows support chat.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The constructor only stores references, so selectedTab, editName, editPhone, profileSavedBanner
 * and supportInput are the same holders the caller owns. Writes made by child composables through
 * them are visible to the caller.
 */
class RegularUserProfileDashboardContent(
    private val onPostNewAdClick: () -> Unit,
    private val currentUser: AuthenticatedUser,
    private val isBangla: Boolean,
    private val selectedTab: androidx.compose.runtime.MutableIntState,
    private val myAds: List<MarketProduct>,
    private val mySavedAds: List<MarketProduct>,
    private val supportThreads: List<SupportChatThread>,
    private val onProductClick: (MarketProduct) -> Unit,
    private val onEditProductClick: (MarketProduct) -> Unit,
    private val onDeleteProductClick: (MarketProduct) -> Unit,
    private val editName: androidx.compose.runtime.MutableState<String>,
    private val editPhone: androidx.compose.runtime.MutableState<String>,
    private val onUpdateOwnProfile: (String, String) -> Unit,
    private val onTriggerApkUpdatePopup: () -> Unit,
    private val profileSavedBanner: androidx.compose.runtime.MutableState<Boolean>,
    private val onSendUserSupportMessage: (String) -> Unit,
    private val supportInput: androidx.compose.runtime.MutableState<String>
) {
    /**
     * As an operator invoke, an instance can be called like a composable function, for example
     * content(innerPadding), from inside a scaffold body.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The scaffold padding is applied before the navigation-bar insets, so the content clears
        // both the scaffold's bars and the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .windowInsetsPadding(WindowInsets.navigationBars),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color.White
            ) {
                RegularUserProfileDashboardRow(
                    onPostNewAdClick = onPostNewAdClick,
                    user = currentUser,
                    isBangla = isBangla
                )
            }

            // The tab indicator reads the same selectedTab.intValue that chooses the body below,
            // so the highlighted tab and the shown content stay in step. The holder itself is also
            // passed to DashboardTabs.
            TabRow(
                selectedTabIndex = selectedTab.intValue,
                containerColor = Color.White,
                contentColor = Color(0xFF1565FF),
                tabs = {
                    DashboardTabs(
                        selectedTab = selectedTab,
                        isBangla = isBangla,
                        myAds = myAds,
                        mySavedAds = mySavedAds
                    )
                }
            )

            // The padding comes after verticalScroll, so it scrolls with the content. Cards are
            // emitted with forEach rather than a lazy list, so every ad card is composed at once,
            // however long the list is.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // There is no else branch, so any index other than 0 to 3 leaves the body empty.
                when (selectedTab.intValue) {
                    0 -> {
                        // With no own ads, the empty message gets onPostNewAdClick, which gives
                        // the user a second path to posting besides the header row.
                        if (myAds.isEmpty()) {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                NoAdsMessage(isBangla, onPostNewAdClick)
                            }
                        } else {
                            // Every card here belongs to the user, so canModify is fixed to true.
                            // The view-profile action is hidden and its callback is a no-op. Each
                            // lambda captures its own product, so a click reports the card that
                            // was tapped.
                            myAds.forEach { product ->
                                DashboardProductManageCard(
                                    product = product,
                                    isBangla = isBangla,
                                    isAdmin = false,
                                    canModify = true,
                                    showViewProfile = false,
                                    onCardClick = { onProductClick(product) },
                                    onEditClick = { onEditProductClick(product) },
                                    onDeleteClick = { onDeleteProductClick(product) },
                                    onViewUserProfileClick = {}
                                )
                            }
                        }
                    }
                    // The edit fields are bound to caller-owned holders, so typed text survives
                    // switching tabs for as long as the caller keeps those holders.
                    1 -> {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            color = Color.White
                        ) {
                            RegularUserProfileEditContent(
                                isBangla = isBangla,
                                currentUser = currentUser,
                                editName = editName,
                                editPhone = editPhone,
                                onUpdateOwnProfile = onUpdateOwnProfile,
                                onTriggerApkUpdatePopup = onTriggerApkUpdatePopup,
                                profileSavedBanner = profileSavedBanner
                            )
                        }
                    }
                    2 -> {
                        // An empty saved list shows a message with no action, unlike the empty
                        // own-ads case.
                        if (mySavedAds.isEmpty()) {
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                NoSavedAdsMessage(isBangla)
                            }
                        } else {
                            mySavedAds.forEach { product ->
                                val canModify = canUserModifyProduct(product, currentUser)
                                // showViewProfile is not passed here, so the card's own default
                                // value applies.
                                DashboardProductManageCard(
                                    product = product,
                                    isBangla = isBangla,
                                    isAdmin = false,
                                    canModify = canModify,
                                    onCardClick = { onProductClick(product) },
                                    onEditClick = { onEditProductClick(product) },
                                    onDeleteClick = { onDeleteProductClick(product) },
                                    onViewUserProfileClick = {}
                                )
                            }
                        }
                    }
                    3 -> {
                        // Support Tab
                        val userThread = supportThreads.firstOrNull()
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(8.dp),
                            color = Color.White
                        ) {
                            SupportChatCard(
                                isBangla = isBangla,
                                thread = userThread,
                                onSendUserSupportMessage = onSendUserSupportMessage,
                                supportInput = supportInput
                            )
                        }
                    }
                }
            }
        }
    }
}
