/*
 * Picks one of three dashboards from isAdminMode and currentUser, and in admin mode lays out a
 * responsive panel. UserDashboardScreen remembers every piece of panel state, including the
 * navigation flags, search and filter text, and the update-config and notice form fields. It
 * builds a DashboardBoxContent from that state and the caller's callbacks, then invokes it with
 * the BoxWithConstraints scope. DashboardBoxContent reads the available width to choose between a
 * fixed sidebar and an overlay drawer, and swaps the scrolling content on activeSection. The
 * sidebar writes activeSection and showSidebarMenu, which the screen owns, so a click there
 * recomposes the whole panel. Product, user, notice and thread changes are handed back through the
 * callbacks.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders the admin panel as a function of a BoxWithConstraintsScope, so the caller invokes an
 * instance inside BoxWithConstraints with that scope. Every MutableState parameter belongs to the
 * caller; writes made here, such as the section, sidebar visibility or search text, change the
 * caller's state and trigger recomposition there. The lists are read as given on each
 * recomposition and are never modified here.
 */
private class DashboardBoxContent(
    private val showSidebarMenu: MutableState<Boolean>,
    private val isBangla: Boolean,
    private val activeSection: MutableState<AdminSidebarSection>,
    private val managedUsers: List<ManagedPlatformUser>,
    private val allProducts: List<MarketProduct>,
    private val emergencyNotices: List<EmergencyNotice>,
    private val supportThreads: List<SupportChatThread>,
    private val onPostNewAdClick: () -> Unit,
    private val onProductClick: (MarketProduct) -> Unit,
    private val onEditProductClick: (MarketProduct) -> Unit,
    private val onDeleteProductClick: (MarketProduct) -> Unit,
    private val onToggleApproveProduct: (MarketProduct) -> Unit,
    private val onToggleFeatureProduct: (MarketProduct) -> Unit,
    private val isAddingNewUser: MutableState<Boolean>,
    private val userToEdit: MutableState<ManagedPlatformUser?>,
    private val userSearchQuery: MutableState<String>,
    private val onToggleVerifyUser: (ManagedPlatformUser) -> Unit,
    private val onToggleBlockUser: (ManagedPlatformUser) -> Unit,
    private val onDeleteUser: (ManagedPlatformUser) -> Unit,
    private val onSaveUser: (ManagedPlatformUser) -> Unit,
    private val postSearchQuery: MutableState<String>,
    private val postFilterStatus: MutableState<String>,
    private val downloadUrlInput: MutableState<String>,
    private val releaseNotesInput: MutableState<String>,
    private val versionNameInput: MutableState<String>,
    private val versionCodeInput: MutableState<String>,
    private val apkSavedToast: MutableState<Boolean>,
    private val apkFileNameInput: MutableState<String>,
    private val apkSizeInput: MutableState<String>,
    private val updateAvailableSwitch: MutableState<Boolean>,
    private val forceUpdateSwitch: MutableState<Boolean>,
    private val onSaveApkUpdateConfig: (ApkUpdateConfig) -> Unit,
    private val onTriggerApkUpdatePopup: () -> Unit,
    private val onAddEmergencyNotice: (EmergencyNotice) -> Unit,
    private val noticeTitleInput: MutableState<String>,
    private val noticeMessageInput: MutableState<String>,
    private val noticeShowHomeBanner: MutableState<Boolean>,
    private val onToggleEmergencyNotice: (String) -> Unit,
    private val onDeleteEmergencyNotice: (String) -> Unit,
    private val selectedThreadId: MutableState<String>,
    private val onToggleSupportResolved: (String) -> Unit,
    private val onSendSupportReply: (String, String, Boolean) -> Unit,
    private val adminReplyInput: MutableState<String>
) : @Composable (BoxWithConstraintsScope) -> Unit {
        // Called inside the BoxWithConstraints content lambda, so the Row and the drawer Box below
        // are sibling children of a Box. The drawer is emitted second, so it draws over the Row.
        @Composable
        override fun invoke(boxScope: BoxWithConstraintsScope) {
                        // A 411 dp phone gives false and uses the drawer. An 800 dp tablet gives
                        // true and uses the fixed sidebar.
                        val isWideTabletOrDesktop = boxScope.maxWidth >= 700.dp
                        
                        // The sidebar takes a fixed 250 dp and the content column takes the rest
                        // through weight(1f). When the sidebar is hidden, the column fills the
                        // whole width.
                        Row(modifier = Modifier.fillMaxSize()) {
                            // STATIC SIDEBAR FOR TABLET/DESKTOP
                            if (isWideTabletOrDesktop && showSidebarMenu.value) {
                                // showSidebarMenu starts false in UserDashboardScreen, so even on
                                // a wide screen this sidebar appears only after something sets the
                                // flag. Choosing a section clears the flag again, which closes
                                // this fixed sidebar as well.
                                AdminSidebarContent(
                                    isBangla = isBangla,
                                    isWideTabletOrDesktop = isWideTabletOrDesktop,
                                    showSidebarMenu = showSidebarMenu,
                                    activeSection = activeSection,
                                    modifier = Modifier.width(250.dp).fillMaxHeight()
                                )
                            }

                            // CONTENT AREA
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight()
                                    .verticalScroll(rememberScrollState())
                                    .padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Reading activeSection.value here ties this column to the state,
                                // so a sidebar click recomposes it with another branch. The
                                // sidebar builds one button per AdminSidebarSection entry, so a
                                // new entry also needs a branch here.
                                when (activeSection.value) {
                                    // The overview section shows four counts, then the
                                    // quick-action surface, then the full product list.
                                    AdminSidebarSection.DASHBOARD -> {
                                        // Stat cards
                            if (isWideTabletOrDesktop) {
                                // Wide layout puts the four cards in one row with equal weights.
                                // At 800 dp with the sidebar shown, 800 − 250 = 550, minus 24 dp
                                // padding is 526, minus three 10 dp gaps is 496, so each card is
                                // 124 dp wide.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    // Counts every product in allProducts, whatever its moderation
                                    // state.
                                    DashboardStatCard(
                                        title = if (isBangla) "মোট বিজ্ঞাপন" else "Total Ads",
                                        value = allProducts.size.toString(),
                                        icon = Icons.Default.Inventory2,
                                        color = Color(0xFF1565FF),
                                        modifier = Modifier.weight(1f)
                                    )
                                    // Counts only products with isFeatured set. For example, 12
                                    // products of which 3 are featured shows "3".
                                    DashboardStatCard(
                                        title = if (isBangla) "ফিচার্ড অ্যাড" else "Featured",
                                        value = allProducts.count { it.isFeatured }.toString(),
                                        icon = Icons.Default.WorkspacePremium,
                                        color = Color(0xFFD97706),
                                        modifier = Modifier.weight(1f)
                                    )
                                    // The size of managedUsers as passed in, before any search
                                    // filter is applied.
                                    DashboardStatCard(
                                        title = if (isBangla) "মোট ইউজার" else "Users",
                                        value = managedUsers.size.toString(),
                                        icon = Icons.Default.Group,
                                        color = Color(0xFF0284C7),
                                        modifier = Modifier.weight(1f)
                                    )
                                    // Counts all threads, resolved or not, since no filter is
                                    // applied.
                                    DashboardStatCard(
                                        title = if (isBangla) "সাপোর্ট চ্যাট" else "Support",
                                        value = supportThreads.size.toString(),
                                        icon = Icons.Default.SupportAgent,
                                        color = Color(0xFF16A34A),
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                            } else {
                                // Narrow layout shows a 2×2 grid built from two rows with tighter
                                // 8 dp gaps. Its titles and values repeat the wide layout, so a
                                // change to a card has to be made in both places.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // Same value as the wide layout's Total Ads card.
                                    DashboardStatCard(
                                        title = if (isBangla) "মোট বিজ্ঞাপন" else "Total Ads",
                                        value = allProducts.size.toString(),
                                        icon = Icons.Default.Inventory2,
                                        color = Color(0xFF1565FF),
                                        modifier = Modifier.weight(1f)
                                    )
                                    // Same featured count as the wide layout.
                                    DashboardStatCard(
                                        title = if (isBangla) "ফিচার্ড অ্যাড" else "Featured",
                                        value = allProducts.count { it.isFeatured }.toString(),
                                        icon = Icons.Default.WorkspacePremium,
                                        color = Color(0xFFD97706),
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                                // The second row of the narrow grid holds the user and support
                                // counts.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // Same value as the wide layout's Users card.
                                    DashboardStatCard(
                                        title = if (isBangla) "মোট ইউজার" else "Users",
                                        value = managedUsers.size.toString(),
                                        icon = Icons.Default.Group,
                                        color = Color(0xFF0284C7),
                                        modifier = Modifier.weight(1f)
                                    )
                                    // Same value as the wide layout's Support card.
                                    DashboardStatCard(
                                        title = if (isBangla) "সাপোর্ট চ্যাট" else "Support",
                                        value = supportThreads.size.toString(),
                                        icon = Icons.Default.SupportAgent,
                                        color = Color(0xFF16A34A),
                                        modifier = Modifier.weight(1f)
                                    )
                                }
                            }

                            // The white rounded Surface is the container used for every section's
                            // main block below.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // Receives the activeSection state object itself, the same one the
                                // sidebar writes, rather than its current value.
                                DashboardSurfaceContent(
                                    isBangla = isBangla,
                                    onPostNewAdClick = onPostNewAdClick,
                                    activeSection = activeSection
                                )
                            }
                            
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // Gets the unfiltered product list and the five product callbacks
                                // unchanged from the caller.
                                ProductListSurfaceContent(
                                    isBangla = isBangla,
                                    allProducts = allProducts,
                                    onProductClick = onProductClick,
                                    onEditProductClick = onEditProductClick,
                                    onDeleteProductClick = onDeleteProductClick,
                                    onToggleApproveProduct = onToggleApproveProduct,
                                    onToggleFeatureProduct = onToggleFeatureProduct
                                )
                            }
                                    }
                                    // User management shows the add/edit form and search box
                                    // first, then the matching user cards beneath it.
                                    AdminSidebarSection.USER_MANAGE -> {
                            // The form surface and the list below share userSearchQuery, so typing
                            // in the form narrows the list on the next recomposition.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // isAddingNewUser, userToEdit and userSearchQuery are passed as
                                // state objects, so the form can both read and set them.
                                // onSaveUser is the screen's onUserUpdate.
                                UserListSurfaceContent(
                                    isBangla = isBangla,
                                    managedUsers = managedUsers,
                                    isAddingNewUser = isAddingNewUser,
                                    userToEdit = userToEdit,
                                    userSearchQuery = userSearchQuery,
                                    onSaveUser = onSaveUser
                                )
                            }
                            
                            // Recomputed on every recomposition from the current list and query,
                            // with no caching.
                            val filteredUsers = managedUsers.filter {
                                // A blank or whitespace-only query keeps every user. Otherwise a
                                // user matches on a case-insensitive substring of name, email or
                                // phone. The query is not trimmed, so " rah" with a leading space
                                // does not match "Rahim".
                                userSearchQuery.value.isBlank() ||
                                it.name.contains(userSearchQuery.value, ignoreCase = true) ||
                                it.email.contains(userSearchQuery.value, ignoreCase = true) ||
                                it.phone.contains(userSearchQuery.value, ignoreCase = true)
                            }
                            
                            // Edit first clears isAddingNewUser and then sets userToEdit. Both
                            // writes happen in the same click handler, so the form recomposes
                            // once, in edit mode for this user.
                            filteredUsers.forEach { user ->
                                ManagedUserCard(
                                    user = user,
                                    isBangla = isBangla,
                                    onToggleVerify = { onToggleVerifyUser(user) },
                                    onToggleBlock = { onToggleBlockUser(user) },
                                    onEdit = { isAddingNewUser.value = false; userToEdit.value = user },
                                    onDelete = { onDeleteUser(user) }
                                )
                            }
                                    }
                                    // Post management shows the search and status controls first,
                                    // then the filtered product cards.
                                    AdminSidebarSection.POST_MANAGE -> {
                            // Same container surface as the other sections.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // A new ManagePostsContent is built and invoked on each
                                // recomposition. It shares postSearchQuery and postFilterStatus
                                // with the filter below, so changes there reshape the list.
                                ManagePostsContent(
                                    isBangla = isBangla,
                                    allProducts = allProducts,
                                    postSearchQuery = postSearchQuery,
                                    postFilterStatus = postFilterStatus
                                ).invoke()
                            }
                            
                            // The search matches only titleBn or sellerName, case-insensitively,
                            // and a blank query matches all. The status must equal
                            // postFilterStatus exactly, case included, unless it is "ALL". For
                            // example, a query of "" with status "ALL" keeps every product.
                            val filteredProducts = allProducts.filter { prod ->
                                (postSearchQuery.value.isBlank() || prod.titleBn.contains(postSearchQuery.value, ignoreCase = true) || prod.sellerName.contains(postSearchQuery.value, ignoreCase = true)) &&
                                (postFilterStatus.value == "ALL" || prod.moderationStatus == postFilterStatus.value)
                            }
                            
                            // Each lambda captures its own product, so a card's buttons always act
                            // on the product it shows.
                            filteredProducts.forEach { product ->
                                DashboardProductManageCard(
                                    product = product,
                                    isBangla = isBangla,
                                    isAdminAllAdsSection = true,
                                    showFeaturedToggle = true,
                                    showApproveToggle = true,
                                    onOpenDetail = { onProductClick(product) },
                                    onEdit = { onEditProductClick(product) },
                                    onDelete = { onDeleteProductClick(product) },
                                    onToggleApprove = { onToggleApproveProduct(product) },
                                    onToggleFeature = { onToggleFeatureProduct(product) }
                                )
                            }
                                    }
                                    // This section shows the featured-ads header, then a card for
                                    // each product.
                                    AdminSidebarSection.FEATURED_ADS -> {
                            // Same container surface as the other sections.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // Receives only the language flag, with no data or callbacks.
                                FeaturedAdsSurfaceContent(
                                    isBangla = isBangla
                                )
                            }
                            
                            // Iterates allProducts with no isFeatured filter, so each product
                            // appears with its feature and approve toggles.
                            allProducts.forEach { product ->
                                DashboardProductManageCard(
                                    product = product,
                                    isBangla = isBangla,
                                    isAdminAllAdsSection = true,
                                    showFeaturedToggle = true,
                                    showApproveToggle = true,
                                    onOpenDetail = { onProductClick(product) },
                                    onEdit = { onEditProductClick(product) },
                                    onDelete = { onDeleteProductClick(product) },
                                    onToggleApprove = { onToggleApproveProduct(product) },
                                    onToggleFeature = { onToggleFeatureProduct(product) }
                                )
                            }
                                    }
                                    // The settings section edits the update configuration through
                                    // the screen's remembered input states.
                                    AdminSidebarSection.SETTINGS -> {
                            // Same container surface as the other sections.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // Constructed and then invoked with (). Its input states were
                                // seeded once from apkUpdateConfig in UserDashboardScreen, and
                                // saving goes out through onSaveApkUpdateConfig.
                                UserDashboardSettingsContent(
                                    downloadUrlInput = downloadUrlInput,
                                    releaseNotesInput = releaseNotesInput,
                                    isBangla = isBangla,
                                    versionNameInput = versionNameInput,
                                    versionCodeInput = versionCodeInput,
                                    apkSavedToast = apkSavedToast,
                                    apkFileNameInput = apkFileNameInput,
                                    apkSizeInput = apkSizeInput,
                                    updateAvailableSwitch = updateAvailableSwitch,
                                    forceUpdateSwitch = forceUpdateSwitch,
                                    onSaveApkUpdateConfig = onSaveApkUpdateConfig,
                                    onTriggerApkUpdatePopup = onTriggerApkUpdatePopup
                                )()
                            }
                                    }
                                    // The notice section shows the composer first, then one card
                                    // per existing notice.
                                    AdminSidebarSection.EMERGENCY_NOTICE -> {
                            // Same container surface as the other sections.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // The title, message and banner-flag states live in the screen, so
                                // a half-typed notice survives switching sections.
                                PostNoticeContent(
                                    onAddEmergencyNotice = onAddEmergencyNotice,
                                    isBangla = isBangla,
                                    noticeTitleInput = noticeTitleInput,
                                    noticeMessageInput = noticeMessageInput,
                                    noticeShowHomeBanner = noticeShowHomeBanner
                                ).Content()
                            }
                            
                            // The notices are drawn in list order. The toggle and delete callbacks
                            // are passed unbound, so EmergencyNoticeCardContent chooses the String
                            // it hands them.
                            emergencyNotices.forEach { notice ->
                                Card(
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(8.dp),
                                    colors = CardDefaults.cardColors(containerColor = Color.White)
                                ) {
                                    // Each notice's content sits inside its own white Card.
                                    EmergencyNoticeCardContent(
                                        notice = notice,
                                        onToggleEmergencyNotice = onToggleEmergencyNotice,
                                        onDeleteEmergencyNotice = onDeleteEmergencyNotice
                                    )
                                }
                            }
                                    }
                                    // The live-chat section shows the thread list and conversation
                                    // for one active thread.
                                    AdminSidebarSection.SUPPORT_LIVE_CHAT -> {
                            // Falls back to the first thread when selectedThreadId matches no
                            // thread, for example an empty or stale id. activeThread is null only
                            // when supportThreads is empty, so SupportChatSectionContent has to
                            // handle null.
                            val activeThread = supportThreads.find { it.threadId == selectedThreadId.value } ?: supportThreads.firstOrNull()
                            
                            // Same container surface as the other sections.
                            Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(8.dp),
                                color = Color.White
                            ) {
                                // Gets both the resolved activeThread and selectedThreadId.
                                // Selecting a thread writes the id, and the next recomposition
                                // resolves activeThread from it again.
                                SupportChatSectionContent(
                                    isBangla = isBangla,
                                    activeThread = activeThread,
                                    supportThreads = supportThreads,
                                    selectedThreadId = selectedThreadId,
                                    onToggleSupportResolved = onToggleSupportResolved,
                                    onSendSupportReply = onSendSupportReply,
                                    adminReplyInput = adminReplyInput
                                )()
                            }
                                    }
                                }
                            }
                        }

                        // DRAWER MODAL FOR MOBILE
                        if (!isWideTabletOrDesktop && showSidebarMenu.value) {
                            // The scrim covers the whole box at 55% black, and a tap on it closes
                            // the drawer. The drawer exists only while the flag is true and the
                            // width is under 700 dp.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black.copy(alpha = 0.55f))
                                    .clickable { showSidebarMenu.value = false },
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The drawer is 275 dp wide, slightly wider than the 250 dp fixed
                                // sidebar, and is aligned to the top-left of the scrim.
                                AdminSidebarContent(
                                    isBangla = isBangla,
                                    isWideTabletOrDesktop = isWideTabletOrDesktop,
                                    showSidebarMenu = showSidebarMenu,
                                    activeSection = activeSection,
                                    modifier = Modifier.width(275.dp).fillMaxHeight().clickable(enabled = false) {}
                                )
                            }
                        }
                    }

                // One sidebar is shared by both layouts. isWideTabletOrDesktop only decides
                // whether the close button appears, and the caller's modifier sets the size.
                @Composable
                private fun AdminSidebarContent(
                    isBangla: Boolean,
                    isWideTabletOrDesktop: Boolean,
                    showSidebarMenu: MutableState<Boolean>,
                    activeSection: MutableState<AdminSidebarSection>,
                    modifier: Modifier = Modifier
                ) {
                    // Receives the caller's modifier, so the width and height come from the fixed
                    // or drawer layout.
                    Surface(
                        modifier = modifier,
                        color = Color(0xFF072B73)
                    ) {
                        // Scrolls so that every section button stays reachable on short screens.
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(14.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The header row places the title at the start and, in drawer mode,
                            // the close button at the end.
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The heading text follows isBangla.
                                Text(
                                    text = if (isBangla) "অ্যাডমিন প্যানেল মেনু" else "ADMIN SIDEBAR",
                                    color = Color(0xFFFFD600),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Black
                                )
                                // Only the drawer gets a close button. The fixed sidebar is closed
                                // by choosing a section.
                                if (!isWideTabletOrDesktop) {
                                    // Tapping it clears showSidebarMenu, which removes the drawer
                                    // and its scrim.
                                    IconButton(
                                        onClick = { showSidebarMenu.value = false },
                                        modifier = Modifier.size(28.dp)
                                    ) {
                                        // The icon has no contentDescription, so accessibility
                                        // services get no label for this button.
                                        Icon(
                                            imageVector = Icons.Default.Menu,
                                            contentDescription = null,
                                            tint = Color.White
                                        )
                                    }
                                }
                            }

                            // Builds one button per enum entry, in declaration order. Each button
                            // is found in tests by its entry's tag.
                            AdminSidebarSection.entries.forEach { sec ->
                                val isSelected = activeSection.value == sec
                                // The selected entry is drawn with a yellow fill and white border,
                                // and the others with blue.
                                Surface(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .testTag(sec.tag)
                                        .clickable {
                                            // Writes the screen-owned section state, which
                                            // switches the when-branch in the content column.
                                            activeSection.value = sec
                                            // Closes the menu in both layouts, so the fixed
                                            // sidebar also hides after a choice.
                                            showSidebarMenu.value = false
                                        },
                                    shape = RoundedCornerShape(14.dp),
                                    color = if (isSelected) Color(0xFFFFD600) else Color(0xFF0F3C96),
                                    border = BorderStroke(
                                        1.5.dp,
                                        if (isSelected) Color.White else Color(0xFF1D4ED8)
                                    )
                                ) {
                                    // The entry renders its own label and icon, given whether it
                                    // is selected and which language to use.
                                    sec.AdminSidebarSectionContent(
                                        selected = isSelected,
                                        isBangla = isBangla
                                    )
                                }
                            }
                        }
                    }
                }

            }

/**
 * The dashboard route: the admin panel when isAdminMode is set (the caller passes it only for the
 * admin account), the user's own dashboard when signed in, and a sign-in prompt for a guest.
 */
@Composable
fun UserDashboardScreen(
    isBangla: Boolean,
    currentUser: AuthenticatedUser?,
    isAdminMode: Boolean,
    onToggleAdminMode: (Boolean) -> Unit,
    allProducts: List<MarketProduct>,
    managedUsers: List<ManagedPlatformUser>,
    savedProductIds: Set<Int>,
    onAddProductClick: () -> Unit,
    onProductClick: (MarketProduct) -> Unit,
    onProductEdit: (MarketProduct) -> Unit,
    onProductDelete: (MarketProduct) -> Unit,
    onProductApprove: (MarketProduct) -> Unit,
    onProductToggleFeatured: (MarketProduct) -> Unit,
    onUserVerify: (ManagedPlatformUser) -> Unit,
    onUserBlock: (ManagedPlatformUser) -> Unit,
    onUserUpdate: (ManagedPlatformUser) -> Unit,
    onUserDelete: (ManagedPlatformUser) -> Unit,
    onLoginRequested: () -> Unit,
    onAdminLoginRequested: () -> Unit,
    apkUpdateConfig: ApkUpdateConfig,
    onUpdateApkConfig: (ApkUpdateConfig) -> Unit,
    onManualCheckUpdate: () -> Unit,
    emergencyNotices: List<EmergencyNotice>,
    onPostNotice: (EmergencyNotice) -> Unit,
    onToggleNotice: (String) -> Unit,
    onDeleteNotice: (String) -> Unit,
    supportThreads: List<SupportChatThread>,
    onReplySupport: (String, String, Boolean) -> Unit,
    onToggleSupportResolved: (String) -> Unit,
    onSaveProfile: (String, String) -> Unit,
    onLogout: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // Every remember below sits inside this branch. Leaving admin mode drops all of it, and coming
    // back starts from the initial values again.
    if (isAdminMode) {
        // The sidebar starts hidden in both layouts.
        val showSidebarMenu = remember { mutableStateOf(false) }
        // The panel opens on the dashboard section.
        val activeSection = remember { mutableStateOf(AdminSidebarSection.DASHBOARD) }
        // The user form starts out of add mode.
        val isAddingNewUser = remember { mutableStateOf(false) }
        // Null here means no user is being edited.
        val userToEdit = remember { mutableStateOf<ManagedPlatformUser?>(null) }
        // An empty query lists every user.
        val userSearchQuery = remember { mutableStateOf("") }
        // An empty query lists every post.
        val postSearchQuery = remember { mutableStateOf("") }
        // "ALL" is the value the post filter treats as "no status filter".
        val postFilterStatus = remember { mutableStateOf("ALL") }
        // Seeded once with no key, so a later change to apkUpdateConfig does not reset this field.
        val downloadUrlInput = remember { mutableStateOf(apkUpdateConfig.downloadUrl) }
        // The notes language is fixed by isBangla at first composition. Switching language later
        // does not swap the text in the field.
        val releaseNotesInput = remember { mutableStateOf(if (isBangla) apkUpdateConfig.releaseNotesBn else apkUpdateConfig.releaseNotesEn) }
        // Seeded once from the current config.
        val versionNameInput = remember { mutableStateOf(apkUpdateConfig.versionName) }
        // The text field holds a string, so a version code of 42 becomes "42".
        val versionCodeInput = remember { mutableStateOf(apkUpdateConfig.versionCode.toString()) }
        // Starts false until the settings content sets it.
        val apkSavedToast = remember { mutableStateOf(false) }
        // Seeded once from the current config.
        val apkFileNameInput = remember { mutableStateOf(apkUpdateConfig.apkFileName) }
        // Seeded once from the current config.
        val apkSizeInput = remember { mutableStateOf(apkUpdateConfig.apkSizeMb) }
        // Seeded once from the current config.
        val updateAvailableSwitch = remember { mutableStateOf(apkUpdateConfig.isUpdateAvailable) }
        // Seeded once from the current config.
        val forceUpdateSwitch = remember { mutableStateOf(apkUpdateConfig.isForceUpdate) }
        // The notice composer starts empty.
        val noticeTitleInput = remember { mutableStateOf("") }
        // The notice composer starts empty.
        val noticeMessageInput = remember { mutableStateOf("") }
        // New notices default to showing on the home banner.
        val noticeShowHomeBanner = remember { mutableStateOf(true) }
        // Starts on the first thread's id, or "" when there are no threads. "" matches no thread,
        // so the live-chat branch falls back to the first thread.
        val selectedThreadId = remember { mutableStateOf(supportThreads.firstOrNull()?.threadId ?: "") }
        // The reply box starts empty.
        val adminReplyInput = remember { mutableStateOf("") }
        Column(modifier = Modifier.fillMaxSize()) {
            // The top bar receives showSidebarMenu, the same state the sidebar and drawer read and
            // clear.
            UserDashboardTopBar(
                onLogoutClick = onLogout,
                onBackHome = onNavigateBack,
                showSidebarMenu = showSidebarMenu,
                isBangla = isBangla,
                currentUser = currentUser
            )
            // weight(1f) gives the panel all the height under the top bar. Its constraints provide
            // the maxWidth that DashboardBoxContent compares with 700 dp.
            BoxWithConstraints(modifier = Modifier.fillMaxWidth().weight(1f).background(Color(0xFFF1F5F9))) {
                // A new DashboardBoxContent is built on each recomposition and invoked with this
                // scope. Several callbacks are renamed on the way in, for example onUserUpdate
                // becomes onSaveUser and onManualCheckUpdate becomes onTriggerApkUpdatePopup.
                DashboardBoxContent(
                    showSidebarMenu = showSidebarMenu,
                    isBangla = isBangla,
                    activeSection = activeSection,
                    managedUsers = managedUsers,
                    allProducts = allProducts,
                    emergencyNotices = emergencyNotices,
                    supportThreads = supportThreads,
                    onPostNewAdClick = onAddProductClick,
                    onProductClick = onProductClick,
                    onEditProductClick = onProductEdit,
                    onDeleteProductClick = onProductDelete,
                    onToggleApproveProduct = onProductApprove,
                    onToggleFeatureProduct = onProductToggleFeatured,
                    isAddingNewUser = isAddingNewUser,
                    userToEdit = userToEdit,
                    userSearchQuery = userSearchQuery,
                    onToggleVerifyUser = onUserVerify,
                    onToggleBlockUser = onUserBlock,
                    onDeleteUser = onUserDelete,
                    onSaveUser = onUserUpdate,
                    postSearchQuery = postSearchQuery,
                    postFilterStatus = postFilterStatus,
                    downloadUrlInput = downloadUrlInput,
                    releaseNotesInput = releaseNotesInput,
                    versionNameInput = versionNameInput,
                    versionCodeInput = versionCodeInput,
                    apkSavedToast = apkSavedToast,
                    apkFileNameInput = apkFileNameInput,
                    apkSizeInput = apkSizeInput,
                    updateAvailableSwitch = updateAvailableSwitch,
                    forceUpdateSwitch = forceUpdateSwitch,
                    onSaveApkUpdateConfig = onUpdateApkConfig,
                    onTriggerApkUpdatePopup = onManualCheckUpdate,
                    onAddEmergencyNotice = onPostNotice,
                    noticeTitleInput = noticeTitleInput,
                    noticeMessageInput = noticeMessageInput,
                    noticeShowHomeBanner = noticeShowHomeBanner,
                    onToggleEmergencyNotice = onToggleNotice,
                    onDeleteEmergencyNotice = onDeleteNotice,
                    selectedThreadId = selectedThreadId,
                    onToggleSupportResolved = onToggleSupportResolved,
                    onSendSupportReply = onReplySupport,
                    adminReplyInput = adminReplyInput
                )(this)
            }
        }
    } else if (currentUser != null) {
        // The user dashboard opens on tab 0.
        val selectedTab = remember { mutableIntStateOf(0) }
        // Seeded once with no key, so the field keeps its text even if currentUser changes while
        // this branch stays shown.
        val editName = remember { mutableStateOf(currentUser.displayName) }
        // Seeded once, like editName.
        val editPhone = remember { mutableStateOf(currentUser.phone) }
        // Starts false until the profile content sets it.
        val profileSavedBanner = remember { mutableStateOf(false) }
        // The support message box starts empty.
        val supportInput = remember { mutableStateOf("") }
        // The user's own thread is the one under their name or phone; with none, the first thread
        // is used, since no callback here can open a new one.
        val userThread = supportThreads.find {
            // The isNotBlank check stops a user with a blank phone from matching some other thread
            // whose userPhone is also blank.
            it.userName == currentUser.displayName || (currentUser.phone.isNotBlank() && it.userPhone == currentUser.phone)
        } ?: supportThreads.firstOrNull()
        // The content area fills the space above the logout button.
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) leaves room at the bottom for the logout button.
            Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                // myAds holds the products canUserModifyProduct allows, and mySavedAds the
                // products whose id is in savedProductIds. The support list has one thread or
                // none, and with none, sending a message does nothing. Replies go out as
                // onReplySupport(threadId, text, false).
                RegularUserProfileDashboardContent(
                    onPostNewAdClick = onAddProductClick,
                    currentUser = currentUser,
                    isBangla = isBangla,
                    selectedTab = selectedTab,
                    myAds = allProducts.filter { canUserModifyProduct(it, currentUser) },
                    mySavedAds = allProducts.filter { it.id in savedProductIds },
                    supportThreads = listOfNotNull(userThread),
                    onProductClick = onProductClick,
                    onEditProductClick = onProductEdit,
                    onDeleteProductClick = onProductDelete,
                    editName = editName,
                    editPhone = editPhone,
                    onUpdateOwnProfile = onSaveProfile,
                    onTriggerApkUpdatePopup = onManualCheckUpdate,
                    profileSavedBanner = profileSavedBanner,
                    onSendUserSupportMessage = { text -> userThread?.let { onReplySupport(it.threadId, text, false) } },
                    supportInput = supportInput
                )(PaddingValues(0.dp))
            }
            // The logout button sits outside the content box, so it stays visible whatever tab is
            // selected.
            OutlinedButton(
                onClick = onLogout,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp).testTag("dashboard_logout_button"),
                shape = RoundedCornerShape(8.dp)
            ) {
                // The label follows isBangla and is drawn in red.
                Text(if (isBangla) "লগআউট" else "Logout", color = Color(0xFFDC2626), fontWeight = FontWeight.Bold)
            }
        }
    } else {
        // A guest gets a centred prompt with a single sign-in action.
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The prompt text follows isBangla.
            Text(
                text = if (isBangla) "ড্যাশবোর্ড দেখতে লগইন করুন" else "Sign in to see your dashboard",
                color = Color(0xFF0F172A),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
            // Spacing between the prompt and the button.
            Spacer(modifier = Modifier.height(12.dp))
            // Hands control to the caller through onLoginRequested, and shows nothing else here.
            Button(
                onClick = onLoginRequested,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
            ) {
                // The button label follows isBangla.
                Text(if (isBangla) "লগইন করুন" else "Sign In")
            }
        }
    }
}
