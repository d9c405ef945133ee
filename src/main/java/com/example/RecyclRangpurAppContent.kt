/*
 * Builds the marketplace screen: RecyclRangpurMarketplace creates and remembers every piece of UI
 * state, derives the filtered and sorted product list from it, and hands the holders to a
 * RecyclRangpurAppContent instance that draws the current screen inside a Scaffold. The content
 * class reads and writes those same holders through delegated properties, so a click there changes
 * state that the marketplace reads on its next recomposition. A new content instance is built on
 * each recomposition, so the plain values it receives (filtered list, saved ids, admin flag, area
 * name) are snapshots of that pass. Overlays for sign-in, the area and filter sheet, the safety
 * notice and the APK update popup sit after the Scaffold, and each is driven by a boolean holder
 * that the content or the bottom bar sets.
 */
package com.example

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws the body for whichever AppScreen is current and owns the callbacks that change shared
 * lists (products, users, notices, support threads) and navigation. The plain constructor values
 * are read once per instance; everything passed as a MutableState or MutableIntState stays live,
 * because every write goes straight into the holder that RecyclRangpurMarketplace remembered.
 */
private class RecyclRangpurAppContent(
    private val selectedAreaName: String,
    private val hasActiveFilter: Boolean,
    private val filteredProducts: List<MarketProduct>,
    private val savedProductIds: Set<Int>,
    private val isUserAdmin: Boolean,
    isAdminMode: MutableState<Boolean>,
    private val viewModel: RecyclRangpurViewModel,
    private val scope: CoroutineScope,
    private val authManager: GoogleAuthManager,
    currentScreen: MutableState<AppScreen>,
    isBangla: MutableState<Boolean>,
    currentUser: MutableState<AuthenticatedUser?>,
    searchQuery: MutableState<String>,
    showLocationSheet: MutableState<Boolean>,
    showSafetyNoticePopup: MutableState<Boolean>,
    authModalAdminHint: MutableState<Boolean>,
    pendingScreenAfterAuth: MutableState<AppScreen?>,
    showAuthModal: MutableState<Boolean>,
    selectedCategoryId: MutableIntState,
    selectedAreaIndex: MutableIntState,
    selectedConditionFilter: MutableState<String>,
    selectedSortOption: MutableState<String>,
    productToEdit: MutableState<MarketProduct?>,
    selectedProductForDetail: MutableState<MarketProduct?>,
    localSavedIds: MutableState<Set<Int>>,
    allProducts: MutableState<List<MarketProduct>>,
    private val snackbarHostState: SnackbarHostState,
    managedUsers: MutableState<List<ManagedPlatformUser>>,
    apkUpdateConfig: MutableState<ApkUpdateConfig>,
    showApkUpdatePopup: MutableState<Boolean>,
    emergencyNotices: MutableState<List<EmergencyNotice>>,
    supportThreads: MutableState<List<SupportChatThread>>
) : @Composable (PaddingValues) -> Unit {

    // Each delegate reads and writes the holder passed in, so reading one inside invoke subscribes
    // this composition to it and assigning one from a callback triggers recomposition of every
    // reader of that holder.
    private var isAdminMode by isAdminMode
    private var currentScreen by currentScreen
    private var isBangla by isBangla
    private var currentUser by currentUser
    private var searchQuery by searchQuery
    private var showLocationSheet by showLocationSheet
    private var showSafetyNoticePopup by showSafetyNoticePopup
    private var authModalAdminHint by authModalAdminHint
    private var pendingScreenAfterAuth by pendingScreenAfterAuth
    private var showAuthModal by showAuthModal
    private var selectedCategoryId by selectedCategoryId
    private var selectedAreaIndex by selectedAreaIndex
    private var selectedConditionFilter by selectedConditionFilter
    private var selectedSortOption by selectedSortOption
    private var productToEdit by productToEdit
    private var selectedProductForDetail by selectedProductForDetail
    private var localSavedIds by localSavedIds
    private var allProducts by allProducts
    private var managedUsers by managedUsers
    private var apkUpdateConfig by apkUpdateConfig
    private var showApkUpdatePopup by showApkUpdatePopup
    private var emergencyNotices by emergencyNotices
    private var supportThreads by supportThreads

    // The header, filter row, empty card, footer and snackbar take the holders themselves.
    private val currentScreenState = currentScreen
    // These fields hold the very same objects that the delegates above wrap, so a write made by a
    // child through one of them is seen here through the matching delegate.
    private val isBanglaState = isBangla
    private val currentUserState = currentUser
    private val searchQueryState = searchQuery
    private val showLocationSheetState = showLocationSheet
    private val showSafetyNoticePopupState = showSafetyNoticePopup
    private val authModalAdminHintState = authModalAdminHint
    private val pendingScreenAfterAuthState = pendingScreenAfterAuth
    private val showAuthModalState = showAuthModal
    private val selectedCategoryIdState = selectedCategoryId
    private val selectedAreaIndexState = selectedAreaIndex
    private val selectedConditionFilterState = selectedConditionFilter
    private val selectedSortOptionState = selectedSortOption
    private val productToEditState = productToEdit

    // Picks one of four layouts from currentScreen, applying only the Scaffold's bottom inset; the
    // top inset is not applied, so the header starts at the top of the box.
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Root wrapper to respect innerPadding
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = innerPadding.calculateBottomPadding()),
            contentAlignment = Alignment.TopStart
        ) {
            // Any screen value not matched below leaves the box empty.
            when (currentScreen) {
                AppScreen.HOME -> {
                    // Each item has a fixed key, so the header, banner and footer keep their own
                    // remembered state while product rows come and go above the footer.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("home_marketplace_list"),
                        contentPadding = PaddingValues(bottom = 24.dp)
                    ) {
                        // Header top bar and search bar
                        item(key = "clean_header_and_search") {
                            // The header gets the state holders, so it reads and writes them
                            // itself.
                            BikroyHeaderItem(
                                selectedAreaName = selectedAreaName,
                                isBangla = isBanglaState,
                                currentUser = currentUserState,
                                searchQuery = searchQueryState,
                                showLocationSheet = showLocationSheetState,
                                showSafetyNoticePopup = showSafetyNoticePopupState,
                                authModalAdminHint = authModalAdminHintState,
                                pendingScreenAfterAuth = pendingScreenAfterAuthState,
                                showAuthModal = showAuthModalState,
                                currentScreen = currentScreenState
                            )
                        }

                        // Active filter indicator (only while a filter is active)
                        if (hasActiveFilter) {
                            // The row exists only while hasActiveFilter is true; choosing a
                            // non-default sort alone is enough to show it.
                            item(key = "active_filter_indicator") {
                                FilteredResultsRow(
                                    selectedAreaName = selectedAreaName,
                                    filteredProducts = filteredProducts,
                                    isBangla = isBanglaState,
                                    selectedCategoryId = selectedCategoryIdState,
                                    selectedAreaIndex = selectedAreaIndexState,
                                    selectedConditionFilter = selectedConditionFilterState,
                                    selectedSortOption = selectedSortOptionState,
                                    searchQuery = searchQueryState
                                )
                            }
                        }

                        // Cleanify hero promo banner
                        item(key = "cleanify_hero_promo_banner") {
                            // Unlike the header, the banner receives plain values plus setter
                            // lambdas, so it can change the edit target, the auth modal flags and
                            // the screen without holding the holders themselves.
                            CleanifyHeroPromoBanner(
                                isBangla = isBangla,
                                totalListingsCount = allProducts.size,
                                productToEdit = { productToEdit = it },
                                currentUser = currentUser,
                                authModalAdminHint = { authModalAdminHint = it },
                                pendingScreenAfterAuth = { pendingScreenAfterAuth = it },
                                showAuthModal = { showAuthModal = it },
                                currentScreen = { currentScreen = it }
                            )
                        }

                        // Active notices marked for the home banner, then the house ad bar
                        item(key = "home_notices_and_ad_bar") {
                            // The current notices list is passed whole; choosing which ones appear
                            // on the home banner is left to HomeNoticesAndAdBar.
                            HomeNoticesAndAdBar(isBangla = isBangla, notices = emergencyNotices)
                        }

                        // Category selection row
                        item(key = "categories_section") {
                            // A category pick only writes selectedCategoryId; the list narrows
                            // when RecyclRangpurMarketplace recomposes and rebuilds
                            // filteredProducts.
                            CategoriesSection(
                                isBangla = isBangla,
                                selectedCategoryId = { selectedCategoryId = it }
                            )
                        }

                        // Feed section header row
                        item(key = "feed_header") {
                            // Setting showLocationSheet to true makes RecyclRangpurMarketplace
                            // open MarketplaceFilterSheet.
                            FeedHeader(isBangla = isBangla, showLocationSheet = { showLocationSheet = it })
                        }

                        // Render conditional empty list notice OR product marketplace cards
                        if (filteredProducts.isEmpty()) {
                            // Shown both when there are no products at all and when the filters
                            // match none.
                            item(key = "empty_listings") {
                                // EmptyStateItem is an instance that is called, taking the
                                // language holder rather than its value.
                                with(EmptyStateItem(isBanglaState)) { invoke() }
                            }
                        } else {
                            // Keys come from product ids, so ids in filteredProducts must be
                            // unique; LazyColumn rejects two items with the same key.
                            items(
                                count = filteredProducts.size,
                                key = { index -> "product_${filteredProducts[index].id}" }
                            ) { index ->
                                val prod = filteredProducts[index]
                                // savedProductIds is the snapshot of localSavedIds taken when this
                                // instance was built, so the flag reflects the set as of this
                                // composition pass.
                                val isSaved = savedProductIds.contains(prod.id)

                                // Product marketplace card
                                PremiumProductCard(
                                    product = prod,
                                    recommendedList = filteredProducts,
                                    isBangla = isBangla,
                                    isSaved = isSaved,
                                    isOwnerOrAdmin = canUserModifyProduct(prod, currentUser, isUserAdmin && isAdminMode),
                                    onToggleSave = { targetProd ->
                                        // Update the local saved set right away
                                        val newSet = localSavedIds.toMutableSet()
                                        if (isSaved) {
                                            // Example: with saved ids {3, 7}, tapping save on
                                            // product 7 leaves {3}; the view model then gets the
                                            // old isSaved (true) so it knows to unsave.
                                            newSet.remove(targetProd.id)
                                        } else {
                                            // Example: with {3}, tapping product 9 gives {3, 9},
                                            // and the new set is written before the view model
                                            // call so the card updates at once.
                                            newSet.add(targetProd.id)
                                        }
                                        localSavedIds = newSet
                                        viewModel.toggleSavedProduct(targetProd, isSaved)
                                    },
                                    onClick = { product ->
                                        selectedProductForDetail = product
                                        currentScreen = AppScreen.PRODUCT_DETAIL
                                    },
                                    onEdit = { target ->
                                        productToEdit = target
                                        currentScreen = AppScreen.POST_AD
                                    },
                                    onDelete = { target ->
                                        deleteProductAndRefresh(target)
                                    }
                                )
                            }
                        }

                        // Footer
                        item(key = "royal_blue_footer") {
                            // FooterItem, like the header, works on the holders, and is invoked
                            // right after being built.
                            with(
                                FooterItem(
                                    isBangla = isBanglaState,
                                    productToEdit = productToEditState,
                                    currentUser = currentUserState,
                                    authModalAdminHint = authModalAdminHintState,
                                    pendingScreenAfterAuth = pendingScreenAfterAuthState,
                                    showAuthModal = showAuthModalState,
                                    currentScreen = currentScreenState,
                                    showSafetyNoticePopup = showSafetyNoticePopupState
                                )
                            ) { invoke() }
                        }
                    }
                }

                // Opens the form for a new ad when productToEdit is null, or prefilled when a
                // caller set it before switching here.
                AppScreen.POST_AD -> {
                    // A missing user or blank phone falls back to the fixed default number; a
                    // missing user alone falls back to the fixed Bangla seller name below.
                    val currentUserPhone = currentUser?.phone?.takeIf { it.isNotBlank() } ?: "01000000000"
                    val currentUserDisplayName = currentUser?.displayName ?: "রংপুরের বিক্রেতা"
                    // Publishing goes through publishProduct, which returns to HOME only once the
                    // view model reports the saved product; cancelling clears the edit target
                    // first so the next visit starts empty.
                    PostAdScreen(
                        isBangla = isBangla,
                        initialProductToEdit = productToEdit,
                        currentUser = currentUser,
                        defaultSellerName = currentUserDisplayName,
                        defaultPhone = currentUserPhone,
                        onPublishProduct = { newProd ->
                            publishProduct(newProd)
                        },
                        onCancel = {
                            productToEdit = null
                            currentScreen = AppScreen.HOME
                        }
                    )
                }

                // The dashboard edits the in-memory lists directly: approval flips a product
                // between APPROVED and PENDING (any other status becomes APPROVED), and featuring,
                // user verification, suspension and notice activity each invert one boolean on the
                // entries whose id matches.
                AppScreen.PROFILE_DASHBOARD -> {
                    // isAdminMode is passed as isUserAdmin && isAdminMode, so the toggle only has
                    // an effect for admins. New notices go to the front of the list, users are
                    // upserted or removed by id, and a profile save goes through updateProfile,
                    // which also rewrites the matching users and products.
                    UserDashboardScreen(
                        isBangla = isBangla,
                        currentUser = currentUser,
                        isAdminMode = isUserAdmin && isAdminMode,
                        onToggleAdminMode = { isAdminMode = it },
                        allProducts = allProducts,
                        managedUsers = managedUsers,
                        savedProductIds = savedProductIds,
                        onAddProductClick = {
                            productToEdit = null
                            currentScreen = AppScreen.POST_AD
                        },
                        onProductClick = { prod ->
                            selectedProductForDetail = prod
                            currentScreen = AppScreen.PRODUCT_DETAIL
                        },
                        onProductEdit = { prod ->
                            productToEdit = prod
                            currentScreen = AppScreen.POST_AD
                        },
                        onProductDelete = { target ->
                            deleteProductAndRefresh(target)
                        },
                        onProductApprove = { target ->
                            allProducts = allProducts.map { p ->
                                if (p.id == target.id) p.copy(moderationStatus = if (target.moderationStatus == "APPROVED") "PENDING" else "APPROVED") else p
                            }
                        },
                        onProductToggleFeatured = { target ->
                            allProducts = allProducts.map { p ->
                                if (p.id == target.id) p.copy(isFeatured = !p.isFeatured) else p
                            }
                        },
                        onUserVerify = { target ->
                            managedUsers = managedUsers.map {
                                // Matches by `id`, so every entry sharing that id flips
                                // together.
                                if (it.id == target.id) it.copy(isVerified = !it.isVerified) else it
                            }
                        },
                        onUserBlock = { target ->
                            managedUsers = managedUsers.map {
                                // Like verification, suspension is a toggle, so two taps on the
                                // same user restore the previous value.
                                if (it.id == target.id) it.copy(isSuspended = !it.isSuspended) else it
                            }
                        },
                        onUserUpdate = { target ->
                            upsertManagedUser(target)
                        },
                        onUserDelete = { target ->
                            managedUsers = managedUsers.filter { it.id != target.id }
                        },
                        onLoginRequested = {
                            authModalAdminHint = false
                            showAuthModal = true
                        },
                        onAdminLoginRequested = {
                            authModalAdminHint = true
                            showAuthModal = true
                        },
                        apkUpdateConfig = apkUpdateConfig,
                        onUpdateApkConfig = { config ->
                            apkUpdateConfig = config
                        },
                        onManualCheckUpdate = {
                            showApkUpdatePopup = true
                        },
                        emergencyNotices = emergencyNotices,
                        onPostNotice = { notice ->
                            emergencyNotices = listOf(notice) + emergencyNotices
                        },
                        onToggleNotice = { id ->
                            emergencyNotices = emergencyNotices.map { n ->
                                if (n.id == id) n.copy(isActive = !n.isActive) else n
                            }
                        },
                        onDeleteNotice = { id ->
                            emergencyNotices = emergencyNotices.filter { it.id != id }
                        },
                        supportThreads = supportThreads,
                        onReplySupport = { threadId, replyMsg, isAdmin ->
                            val messageId = "msg_${System.currentTimeMillis()}"
                            val senderName = if (isAdmin) "অ্যাডমিন সাপোর্ট" else currentUser?.displayName ?: "ইউজার"
                            val replyMessage = SupportChatMessage(
                                id = messageId,
                                senderName = senderName,
                                isFromAdmin = isAdmin,
                                text = replyMsg,
                                timeBn = "এইমাত্র"
                            )
                            supportThreads = supportThreads.map { thread ->
                                if (thread.threadId == threadId) {
                                    // The reply is appended at the end of the thread, after its
                                    // existing messages; its id is "msg_" plus the current
                                    // millisecond time, and its sender is the admin label or the
                                    // user's display name.
                                    thread.copy(messages = thread.messages + replyMessage)
                                } else {
                                    // Threads with another id are returned as the same objects.
                                    thread
                                }
                            }
                        },
                        onToggleSupportResolved = { threadId ->
                            supportThreads = supportThreads.map { thread ->
                                if (thread.threadId == threadId) {
                                    // Resolving is a toggle; a second tap reopens the thread.
                                    thread.copy(isResolved = !thread.isResolved)
                                } else {
                                    // Every other thread is left as it was.
                                    thread
                                }
                            }
                        },
                        onSaveProfile = { name, phone ->
                            updateProfile(name, phone)
                        },
                        onLogout = {
                            authManager.signOut()
                            currentUser = null
                            currentScreen = AppScreen.HOME
                        },
                        onNavigateBack = {
                            currentScreen = AppScreen.HOME
                        }
                    )
                }

                // Shows the selected product or, with nothing selected, the first product in
                // allProducts.
                AppScreen.PRODUCT_DETAIL -> {
                    // Example: after a cold start to this screen with selectedProductForDetail
                    // null, the first sample product is shown.
                    val prod = selectedProductForDetail ?: allProducts.firstOrNull()
                    // Only the empty-list case reaches the else branch below.
                    if (prod != null) {
                        // Saving here works as on the home card: the old flag is passed to the
                        // view model and the local set changes first.
                        val isSaved = savedProductIds.contains(prod.id)
                        // Clicking a recommended product only swaps selectedProductForDetail, so
                        // the screen stays PRODUCT_DETAIL and recomposes with the new product.
                        ProductDetailScreen(
                            product = prod,
                            allProducts = allProducts,
                            isBangla = isBangla,
                            isSaved = isSaved,
                            isOwnerOrAdmin = canUserModifyProduct(prod, currentUser, isUserAdmin && isAdminMode),
                            onToggleSave = {
                                val newSet = localSavedIds.toMutableSet()
                                if (isSaved) newSet.remove(prod.id) else newSet.add(prod.id)
                                localSavedIds = newSet
                                viewModel.toggleSavedProduct(prod, isSaved)
                            },
                            onProductClick = { p ->
                                selectedProductForDetail = p
                            },
                            onEdit = {
                                productToEdit = prod
                                currentScreen = AppScreen.POST_AD
                            },
                            onDelete = {
                                viewModel.deleteProduct(prod) { ok ->
                                    allProducts = allProducts.filter { it.id != prod.id }
                                    // The list is filtered and the screen goes back to HOME inside
                                    // the view model callback, so both happen only after the
                                    // delete request completes.
                                    currentScreen = AppScreen.HOME
                                }
                            },
                            onContactSeller = { msg ->
                                scope.launch {
                                    // showSnackbar suspends, so the click handler launches it on
                                    // the marketplace scope rather than calling it directly.
                                    snackbarHostState.showSnackbar(msg)
                                }
                            },
                            onNavigateBack = {
                                currentScreen = AppScreen.HOME
                            }
                        )
                    } else {
                        // Writing the screen during composition triggers another recomposition,
                        // which then draws HOME.
                        currentScreen = AppScreen.HOME
                    }
                }
            }
        }
    }

    // Sends the ad to the view model and, in its callback, upserts the returned product (which may
    // carry ids assigned on save) into allProducts by id.
    private fun publishProduct(newProd: MarketProduct) {
        viewModel.publishOrUpdateProduct(newProd) { savedProd: MarketProduct ->
            val exists = allProducts.any { it.id == savedProd.id }
            // Example: with products [A(1), B(2)], saving id 2 gives [A, B'], while saving id 9
            // gives [P9, A, B], so new ads appear first under the NEWEST sort.
            allProducts = if (exists) {
                allProducts.map { if (it.id == savedProd.id) savedProd else it }
            } else {
                listOf(savedProd) + allProducts
            }

            // Refresh the detail selection if it shows the saved product
            if (selectedProductForDetail?.id == savedProd.id) {
                // Keeps the detail screen from showing the stale copy if the user opens it again.
                selectedProductForDetail = savedProd
            }

            // Clearing the edit target means the next POST_AD visit gets null as its initial
            // product unless a caller sets one again.
            productToEdit = null
            currentScreen = AppScreen.HOME
            // Runs after the screen switch, so the confirmation shows over HOME.
            scope.launch {
                // The effect gets the language holder itself and is invoked on the marketplace
                // scope, outside composition.
                PublishSnackbarEffect(snackbarHostState, isBanglaState)()
            }
        }
    }

    // Removes the product from allProducts by id only inside the view model's callback, so the
    // list changes after the delete request returns.
    private fun deleteProductAndRefresh(target: MarketProduct) {
        viewModel.deleteProduct(target) { ok ->
            allProducts = allProducts.filter { it.id != target.id }
        }
    }

    // Same upsert rule as products: replace in place when the id exists, otherwise add at the
    // front.
    private fun upsertManagedUser(target: ManagedPlatformUser) {
        val existing = managedUsers.any { it.id == target.id }
        // Example: with users [u1, u2], upserting u2 replaces it in place while upserting u3 gives
        // [u3, u1, u2].
        managedUsers = if (existing) {
            managedUsers.map { if (it.id == target.id) target else it }
        } else {
            listOf(target) + managedUsers
        }
    }

    // Does nothing while signed out; otherwise gets the updated user from authManager and spreads
    // the new name and phone into the managed users and the user's products.
    private fun updateProfile(newName: String, newPhone: String) {
        currentUser?.let { user ->
            val updatedUser = authManager.updateProfile(
                current = user,
                newName = newName,
                newPhone = newPhone
            )
            // The new user replaces currentUser, but the matching below uses the user from before
            // the update.
            currentUser = updatedUser

            // A managed user matches by uid or by email ignoring case, so an entry added under a
            // different id still picks up the new name and phone.
            managedUsers = managedUsers.map { managedUser ->
                if (
                    managedUser.id == user.uid ||
                    managedUser.email.equals(user.email, true)
                ) {
                    managedUser.copy(
                        name = updatedUser.displayName,
                        phone = updatedUser.phone
                    )
                } else {
                    managedUser
                }
            }

            // Products are matched with canUserModifyProduct for the user before the update.
            allProducts = allProducts.map { product ->
                if (canUserModifyProduct(product, user)) {
                    // A blank new phone keeps each product's existing phone; a non-blank one
                    // replaces it. Example: new phone "" leaves a product's phone unchanged, while
                    // the seller name changes either way.
                    product.copy(
                        sellerName = updatedUser.displayName,
                        phone = updatedUser.phone.ifBlank { product.phone }
                    )
                } else {
                    // Products of other sellers are returned unchanged.
                    product
                }
            }
        }
    }
}

/**
 * The marketplace: owns every state RecyclRangpurAppContent reads, runs the view model for the
 * signed-in user (or "guest_user") and shows the overlays those states open. A route that opens it
 * at another screen passes onLeave, called with the user once that screen hands back to HOME.
 */
@Composable
fun RecyclRangpurMarketplace(startScreen: AppScreen = AppScreen.HOME, onLeave: ((AuthenticatedUser?) -> Unit)? = null) {
    // The context must be an Activity, because auto sign-in below casts it to one and that cast
    // throws for any other context.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Created before authManager because the manager's callback writes the signed-in user into it.
    val currentUser = remember { mutableStateOf<AuthenticatedUser?>(null) }
    val authManager = remember { GoogleAuthManager(context) { currentUser.value = it } }
    // Keyed on authManager, which is remembered, so auto sign-in runs once when this composable
    // enters.
    LaunchedEffect(authManager) { authManager.attemptAutoSignIn(context as Activity) }

    val currentScreen = remember { mutableStateOf(startScreen) }
    val isBangla = remember { mutableStateOf(true) }
    // Starts true, but every reader combines it with isUserAdmin, so non-admins never get admin
    // powers from it.
    val isAdminMode = remember { mutableStateOf(true) }
    val searchQuery = remember { mutableStateOf("") }
    val showLocationSheet = remember { mutableStateOf(false) }
    val showSafetyNoticePopup = remember { mutableStateOf(false) }
    val authModalAdminHint = remember { mutableStateOf(false) }
    val pendingScreenAfterAuth = remember { mutableStateOf<AppScreen?>(null) }
    val showAuthModal = remember { mutableStateOf(false) }
    val selectedCategoryId = remember { mutableIntStateOf(0) }
    val selectedAreaIndex = remember { mutableIntStateOf(0) }
    // "ALL" and "NEWEST" are the no-filter values that filteredProducts and hasActiveFilter test
    // against.
    val selectedConditionFilter = remember { mutableStateOf("ALL") }
    val selectedSortOption = remember { mutableStateOf("NEWEST") }
    val productToEdit = remember { mutableStateOf<MarketProduct?>(null) }
    val selectedProductForDetail = remember { mutableStateOf<MarketProduct?>(null) }
    val localSavedIds = remember { mutableStateOf(emptySet<Int>()) }
    // Products, users, notices and support threads start from the sample lists and afterwards live
    // only in these holders, changed by the content callbacks.
    val allProducts = remember { mutableStateOf(SAMPLE_PRODUCTS) }
    val managedUsers = remember { mutableStateOf(INITIAL_PLATFORM_USERS) }
    val apkUpdateConfig = remember { mutableStateOf(ApkUpdateConfig()) }
    val showApkUpdatePopup = remember { mutableStateOf(false) }
    val emergencyNotices = remember { mutableStateOf(INITIAL_EMERGENCY_NOTICES) }
    val supportThreads = remember { mutableStateOf(INITIAL_SUPPORT_THREADS) }

    // Signed-out users share the "guest_user" id.
    val userId = currentUser.value?.uid ?: "guest_user"
    // Keying on the user id gives each signed-in user, and the guest, a separate view model
    // instance, so signing in or out switches to the listings and saved ids of the new id.
    val viewModel = viewModel(key = userId) { RecyclRangpurViewModel(RecyclRangpurRepository(context), userId) }
    val userListings by viewModel.userListingsState.collectAsState()
    val cloudSavedIds by viewModel.savedProductIdsState.collectAsState()
    // Cloud listings not on the list yet (matched by document id) go to the front.
    LaunchedEffect(userListings) {
        // Loading and failure states leave the list as it is.
        val listings = (userListings as? UiState.Success)?.data ?: return@LaunchedEffect
        // Example: if the list already holds products with document ids "a" and "b" and the cloud
        // returns "a" and "c", only "c" is added, ahead of the existing products.
        val known = allProducts.value.mapNotNull { it.firestoreDocId }.toSet()
        allProducts.value = listings.filter { it.firestoreDocId !in known } + allProducts.value
    }
    // Saved ids from the cloud are merged into the local set; ids saved locally but not in the
    // cloud stay.
    LaunchedEffect(cloudSavedIds) { localSavedIds.value += cloudSavedIds }
    // Runs again whenever the config object changes, including edits saved from the dashboard, and
    // opens the popup only when an update is available.
    LaunchedEffect(apkUpdateConfig.value) { if (apkUpdateConfig.value.isUpdateAvailable) showApkUpdatePopup.value = true }
    // Once a route opened at another screen comes back to HOME, the effect enters composition and
    // calls onLeave once with the user at that moment.
    if (onLeave != null && currentScreen.value == AppScreen.HOME) LaunchedEffect(Unit) { onLeave(currentUser.value) }

    // Search matches either title or description; category, area and condition narrow; the sort
    // reorders. Index 0, "ALL" and "NEWEST" mean no filter, as in FilteredResultsRow's reset.
    val query = searchQuery.value.trim()
    // Example: query "fan" with category 0, area 0 and condition "ALL" keeps every product whose
    // Bangla or English title or description contains "fan", ignoring case.
    val filteredProducts = allProducts.value.filter { p ->
        (query.isEmpty() || listOf(p.titleBn, p.titleEn, p.descriptionBn, p.descriptionEn).any { it.contains(query, ignoreCase = true) }) &&
            (selectedCategoryId.intValue == 0 || p.categoryId == selectedCategoryId.intValue) &&
            (selectedAreaIndex.intValue == 0 || p.areaIndex == selectedAreaIndex.intValue) &&
            (selectedConditionFilter.value == "ALL" || p.condition == selectedConditionFilter.value)
    }.let { list ->
        when (selectedSortOption.value) {
            "PRICE_LOW" -> list.sortedBy { it.priceBdt }
            "PRICE_HIGH" -> list.sortedByDescending { it.priceBdt }
            else -> list
        }
    }
    // A non-default sort counts as an active filter even though it removes nothing.
    val hasActiveFilter = query.isNotEmpty() || selectedCategoryId.intValue != 0 || selectedAreaIndex.intValue != 0 ||
        selectedConditionFilter.value != "ALL" || selectedSortOption.value != "NEWEST"
    // An area index outside the list falls back to the first area; each area pair holds the Bangla
    // name first and the English name second.
    val area = RANGPUR_CITY_AREAS.getOrElse(selectedAreaIndex.intValue) { RANGPUR_CITY_AREAS[0] }
    // This flag is passed to both the content and the bottom bar, and everywhere in the content it
    // is combined with isAdminMode.
    val isUserAdmin = isAdminUser(currentUser.value)

    // An instance is called rather than passed: the Compose compiler gives a class no bridge for
    // the composable function type it implements.
    val appContent = RecyclRangpurAppContent(
        selectedAreaName = if (isBangla.value) area.first else area.second,
        hasActiveFilter = hasActiveFilter,
        filteredProducts = filteredProducts,
        savedProductIds = localSavedIds.value,
        isUserAdmin = isUserAdmin,
        isAdminMode = isAdminMode,
        viewModel = viewModel,
        scope = scope,
        authManager = authManager,
        currentScreen = currentScreen,
        isBangla = isBangla,
        currentUser = currentUser,
        searchQuery = searchQuery,
        showLocationSheet = showLocationSheet,
        showSafetyNoticePopup = showSafetyNoticePopup,
        authModalAdminHint = authModalAdminHint,
        pendingScreenAfterAuth = pendingScreenAfterAuth,
        showAuthModal = showAuthModal,
        selectedCategoryId = selectedCategoryId,
        selectedAreaIndex = selectedAreaIndex,
        selectedConditionFilter = selectedConditionFilter,
        selectedSortOption = selectedSortOption,
        productToEdit = productToEdit,
        selectedProductForDetail = selectedProductForDetail,
        localSavedIds = localSavedIds,
        allProducts = allProducts,
        snackbarHostState = snackbarHostState,
        managedUsers = managedUsers,
        apkUpdateConfig = apkUpdateConfig,
        showApkUpdatePopup = showApkUpdatePopup,
        emergencyNotices = emergencyNotices,
        supportThreads = supportThreads
    )

    // The bottom bar is built from the holders and invoked at once, so its taps write the same
    // navigation and auth state as the content.
    Scaffold(
        bottomBar = {
            BottomNavigationBarContent(
                currentScreen, isBangla, productToEdit, currentUser, authModalAdminHint,
                pendingScreenAfterAuth, showAuthModal, isUserAdmin
            )()
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        content = { innerPadding -> appContent(innerPadding) }
    )

    // On success the signed-in user is stored, which also changes userId and so the view model;
    // the screen moves to the pending target if one was set, and that target is cleared on success
    // and on dismiss alike.
    if (showAuthModal.value) {
        RecyclRangpurAuthModal(
            isBangla = isBangla.value,
            initialAdminMode = authModalAdminHint.value,
            authManager = authManager,
            onAuthSuccess = { user ->
                currentUser.value = user
                showAuthModal.value = false
                pendingScreenAfterAuth.value?.let { currentScreen.value = it }
                pendingScreenAfterAuth.value = null
            },
            onDismiss = {
                showAuthModal.value = false
                pendingScreenAfterAuth.value = null
            }
        )
    }
    // The condition choices come from the products currently held, without duplicates, in order of
    // first appearance.
    if (showLocationSheet.value) {
        MarketplaceFilterSheet(
            isBangla = isBangla.value,
            conditions = allProducts.value.map { it.condition }.distinct(),
            selectedAreaIndex = selectedAreaIndex,
            selectedConditionFilter = selectedConditionFilter,
            selectedSortOption = selectedSortOption,
            onDismiss = { showLocationSheet.value = false }
        )
    }
    // Always composed; visibility is passed in as a flag and closing it clears that flag.
    SafetyNoticeStartupPopup(isBangla.value, showSafetyNoticePopup.value) { showSafetyNoticePopup.value = false }
    // Dismissing only hides the popup; the config stays, so a later change to it can show it
    // again.
    if (showApkUpdatePopup.value) {
        ApkUpdatePopupDialog(apkUpdateConfig.value, isBangla.value) { showApkUpdatePopup.value = false }
    }
}

/**
 * The area sheet: a tap on an area picks it and closes the sheet; the condition and sort chips
 * below set their filters at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MarketplaceFilterSheet(
    isBangla: Boolean,
    conditions: List<String>,
    selectedAreaIndex: MutableIntState,
    selectedConditionFilter: MutableState<String>,
    selectedSortOption: MutableState<String>,
    onDismiss: () -> Unit
) {
    // Each option pairs the key that filteredProducts sorts on with its label in the chosen
    // language.
    val sortOptions = listOf(
        "NEWEST" to if (isBangla) "নতুন আগে" else "Newest",
        "PRICE_LOW" to if (isBangla) "কম দাম আগে" else "Price: Low to High",
        "PRICE_HIGH" to if (isBangla) "বেশি দাম আগে" else "Price: High to Low"
    )
    // Dismissing by swipe or by tapping outside calls onDismiss, which clears showLocationSheet.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(if (isBangla) "এলাকা বেছে নিন" else "Choose Area", fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
            // Tapping an area sets the index and closes the sheet at once; the selected area is
            // drawn in blue.
            RANGPUR_CITY_AREAS.forEachIndexed { index, (nameBn, nameEn) ->
                Text(
                    text = if (isBangla) nameBn else nameEn,
                    color = if (selectedAreaIndex.intValue == index) Color(0xFF1565FF) else Color(0xFF0F172A),
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedAreaIndex.intValue = index; onDismiss() }
                        .padding(vertical = 8.dp)
                        .testTag("area_option_$index")
                )
            }
            // Condition chips take effect immediately and leave the sheet open.
            Text(if (isBangla) "পণ্যের অবস্থা" else "Condition", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            // "ALL" is always the first chip and shows a localized "any" label, while other
            // conditions show their stored value.
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                (listOf("ALL") + conditions).forEach { cond ->
                    FilterChip(
                        selected = selectedConditionFilter.value == cond,
                        onClick = { selectedConditionFilter.value = cond },
                        label = { Text(if (cond == "ALL") (if (isBangla) "সব অবস্থা" else "Any") else cond) }
                    )
                }
            }
            // Sort chips, like the condition chips, write their holder as soon as they are tapped.
            Text(if (isBangla) "সাজান" else "Sort", fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Only one chip looks selected, the one whose key equals the current sort value.
                sortOptions.forEach { (option, label) ->
                    FilterChip(
                        selected = selectedSortOption.value == option,
                        onClick = { selectedSortOption.value = option },
                        label = { Text(label) }
                    )
                }
            }
        }
    }
}
