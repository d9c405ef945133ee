package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Home top bar: logo and name, language toggle, safety notice, profile; then the area chip and the
 * search box.
 */
@Composable
fun BikroyStyleHeader(
    isBangla: Boolean,
    currentUser: AuthenticatedUser?,
    selectedAreaName: String,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onOpenLocationSheet: () -> Unit,
    onToggleLanguage: () -> Unit,
    onShowSafetyNotice: () -> Unit,
    onOpenProfileDashboard: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFF0A3D9E))
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.app_logo),
                contentDescription = null,
                modifier = Modifier.size(34.dp).clip(CircleShape)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = "Recycle Bin Rangpur",
                color = Color.White,
                fontSize = 17.sp,
                fontWeight = FontWeight.Black,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )
            // Shows the language a tap switches to.
            TextButton(onClick = onToggleLanguage, modifier = Modifier.testTag("language_toggle_button")) {
                Text(if (isBangla) "English" else "বাংলা", color = Color(0xFFFFD600), fontWeight = FontWeight.ExtraBold)
            }
            IconButton(onClick = onShowSafetyNotice, modifier = Modifier.testTag("header_safety_notice_button")) {
                Icon(Icons.Default.Warning, contentDescription = if (isBangla) "নিরাপত্তা নোটিশ" else "Safety notice", tint = Color(0xFFFFD600))
            }
            IconButton(onClick = onOpenProfileDashboard, modifier = Modifier.testTag("header_profile_button")) {
                Icon(
                    Icons.Default.AccountCircle,
                    contentDescription = currentUser?.displayName ?: if (isBangla) "লগইন" else "Login",
                    tint = Color.White
                )
            }
        }
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = Color.White.copy(alpha = 0.15f),
            modifier = Modifier.clickable(onClick = onOpenLocationSheet).testTag("header_area_selector")
        ) {
            Row(Modifier.padding(horizontal = 10.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.LocationOn, contentDescription = null, tint = Color.White, modifier = Modifier.size(16.dp))
                Spacer(Modifier.width(4.dp))
                Text(selectedAreaName, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onSearchQueryChange,
            modifier = Modifier.fillMaxWidth().testTag("home_search_input"),
            placeholder = { Text(if (isBangla) "কী খুঁজছেন? (যেমন: মোবাইল, বাইক)" else "What are you looking for?") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = Color.White, unfocusedContainerColor = Color.White)
        )
    }
}

/**
 * RecyclRangpurHeroBanner whose post-ad button follows FooterItem's rule: signed-out users sign in
 * first and then land on POST_AD.
 */
@Composable
fun CleanifyHeroPromoBanner(
    isBangla: Boolean,
    totalListingsCount: Int,
    productToEdit: (MarketProduct?) -> Unit,
    currentUser: AuthenticatedUser?,
    authModalAdminHint: (Boolean) -> Unit,
    pendingScreenAfterAuth: (AppScreen?) -> Unit,
    showAuthModal: (Boolean) -> Unit,
    currentScreen: (AppScreen) -> Unit
) {
    RecyclRangpurHeroBanner(
        isBangla = isBangla,
        totalListingsCount = totalListingsCount,
        onPostFreeAdClick = {
            productToEdit(null)
            if (currentUser == null) {
                authModalAdminHint(false)
                pendingScreenAfterAuth(AppScreen.POST_AD)
                showAuthModal(true)
            } else {
                currentScreen(AppScreen.POST_AD)
            }
        },
        onExploreClick = {}
    )
}

/**
 * Active notices marked for the home banner, then the house ad bar whose Details opens the
 * app-open ad card.
 */
@Composable
fun HomeNoticesAndAdBar(isBangla: Boolean, notices: List<EmergencyNotice>) {
    var showAppOpenAd by remember { mutableStateOf(false) }
    Column {
        notices.filter { it.isActive && it.showBannerOnHome }.forEach { notice ->
            Surface(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFFEF3C7),
                border = BorderStroke(1.dp, Color(0xFFF59E0B))
            ) {
                Column(Modifier.padding(10.dp)) {
                    Text(notice.severity, color = Color(0xFFB45309), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    Text(notice.title, color = Color(0xFF1E293B), fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                    Text(notice.message, color = Color(0xFF475569), fontSize = 12.sp)
                }
            }
        }
        AdMobNativeAdBar(isBangla = isBangla, onOpenAppOpenAd = { showAppOpenAd = true })
    }
    AdMobAppOpenAdModal(isBangla = isBangla, isVisible = showAppOpenAd, onDismiss = { showAppOpenAd = false })
}

/**
 * One chip per BIKROY_CATEGORY_LIST entry; its icon is the artwork icon of the category's first
 * studio preset.
 */
@Composable
fun CategoriesSection(isBangla: Boolean, selectedCategoryId: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        BIKROY_CATEGORY_LIST.forEach { category ->
            val presetId = STUDIO_PHOTO_PRESETS.firstOrNull { it.categoryId == category.id }?.presetId ?: 0
            Column(
                modifier = Modifier.width(72.dp).clickable { selectedCategoryId(category.id) }.testTag("category_chip_${category.id}"),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.size(48.dp).clip(CircleShape).background(Color(category.accentColor).copy(alpha = 0.14f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(presetVisualConfig(presetId).first, contentDescription = null, tint = Color(category.accentColor))
                }
                Text(
                    text = if (isBangla) category.nameBn else category.nameEn,
                    color = Color(0xFF1E293B),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

@Composable
fun FeedHeader(isBangla: Boolean, showLocationSheet: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (isBangla) "সাম্প্রতিক বিজ্ঞাপন" else "Latest Ads",
            color = Color(0xFF0F172A),
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold
        )
        TextButton(onClick = { showLocationSheet(true) }, modifier = Modifier.testTag("feed_filter_button")) {
            Icon(Icons.Default.LocationOn, contentDescription = null, modifier = Modifier.size(16.dp))
            Text(if (isBangla) "এলাকা ও ফিল্টার" else "Area & Filters", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * A listing card: artwork or photo, title, price, area and age, the save heart, and edit/delete
 * for the owner or admin.
 */
@Composable
fun PremiumProductCard(
    product: MarketProduct,
    recommendedList: List<MarketProduct>,
    isBangla: Boolean,
    isSaved: Boolean,
    isOwnerOrAdmin: Boolean,
    onToggleSave: (MarketProduct) -> Unit,
    onClick: (MarketProduct) -> Unit,
    onEdit: (MarketProduct) -> Unit,
    onDelete: (MarketProduct) -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 5.dp)
            .clickable { onClick(product) }
            .testTag("product_card_${product.id}"),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(Modifier.padding(10.dp)) {
            ProductPhotoView(product.photos.firstOrNull(), Modifier.size(96.dp).clip(RoundedCornerShape(8.dp)), false, isBangla)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                if (product.isFeatured) {
                    Text(
                        text = if (isBangla) "★ ${product.sellerBadgeBn}" else "★ ${product.sellerBadgeEn}",
                        color = Color(0xFFD97706),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
                Text(
                    text = if (isBangla) product.titleBn else product.titleEn,
                    color = Color(0xFF0F172A),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(formatBdtPrice(product.priceBdt, isBangla), color = Color(0xFF0D55E6), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                Text(
                    text = "${if (isBangla) product.locationBn else product.locationEn} • ${if (isBangla) product.postedAgoBn else product.postedAgoEn}",
                    color = Color(0xFF64748B),
                    fontSize = 11.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(product.sellerName, color = Color(0xFF475569), fontSize = 11.sp, maxLines = 1)
                if (isOwnerOrAdmin) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        TextButton(onClick = { onEdit(product) }, modifier = Modifier.testTag("edit_product_${product.id}")) {
                            Text(if (isBangla) "এডিট" else "Edit", fontSize = 12.sp)
                        }
                        TextButton(onClick = { onDelete(product) }, modifier = Modifier.testTag("delete_product_${product.id}")) {
                            Text(if (isBangla) "ডিলিট" else "Delete", color = Color(0xFFE53935), fontSize = 12.sp)
                        }
                    }
                }
            }
            IconButton(onClick = { onToggleSave(product) }, modifier = Modifier.testTag("save_product_${product.id}")) {
                Icon(
                    imageVector = if (isSaved) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = if (isSaved) "Saved" else "Save",
                    tint = if (isSaved) Color(0xFFE11D48) else Color(0xFF94A3B8)
                )
            }
        }
    }
}

@Composable
fun RoyalBlueMarketplaceFooter(isBangla: Boolean, onPostAdClick: () -> Unit, onSafetyLinkClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .background(Color(0xFF072B73))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text("Recycle Bin Rangpur", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black)
        Text(
            text = if (isBangla) "রংপুর শহরের বিশ্বস্ত কেনা-বেচার মার্কেটপ্লেস" else "Rangpur's trusted local marketplace",
            color = Color(0xFFDBEAFE),
            fontSize = 12.sp
        )
        Button(
            onClick = onPostAdClick,
            modifier = Modifier.testTag("footer_post_ad_button"),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFD600), contentColor = Color(0xFF0F172A))
        ) {
            Text(if (isBangla) "ফ্রি বিজ্ঞাপন দিন" else "Post a Free Ad", fontWeight = FontWeight.ExtraBold)
        }
        Text(
            text = if (isBangla) "নিরাপত্তা নির্দেশিকা" else "Safety Tips",
            color = Color(0xFFFFD600),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable(onClick = onSafetyLinkClick).testTag("footer_safety_link")
        )
        Text("© Recycle Bin Rangpur", color = Color(0xFF93C5FD), fontSize = 11.sp)
    }
}
