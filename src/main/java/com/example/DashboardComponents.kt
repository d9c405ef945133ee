/*
 * Parts of the user profile dashboard: the tab entries, a product card shared with the admin
 * panel, empty-state messages, the support chat card, a labelled profile row and the new-ad button
 * label. The selected tab index and the chat input are caller-owned state that these composables
 * write directly. Edits, deletes, toggles and sent messages go back through callbacks. The admin
 * panel reuses the product card with admin flags, so any change to it affects both dashboards.
 */
package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The four dashboard tabs, in the order 0 to 3 that RegularUserProfileDashboardContent switches on.
@Composable
internal fun DashboardTabs(
    selectedTab: MutableIntState,
    isBangla: Boolean,
    myAds: List<MarketProduct>,
    mySavedAds: List<MarketProduct>
) {
    // The four Tabs are emitted without a container of their own, so the caller must place them
    // inside its tab row. A tab click only writes its index into selectedTab.
    Tab(
        selected = selectedTab.intValue == 0,
        onClick = { selectedTab.intValue = 0 },
        text = { MyAdsTitle(isBangla, myAds, selectedTab) }
    )
    Tab(
        selected = selectedTab.intValue == 1,
        onClick = { selectedTab.intValue = 1 },
        text = { Text(if (isBangla) "প্রোফাইল" else "Profile", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold) }
    )
    // The saved tab's label shows mySavedAds.size, so the count always matches the list passed in.
    Tab(
        selected = selectedTab.intValue == 2,
        onClick = { selectedTab.intValue = 2 },
        text = { Text(if (isBangla) "সেভ করা (${mySavedAds.size})" else "Saved (${mySavedAds.size})", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold) }
    )
    Tab(
        selected = selectedTab.intValue == 3,
        onClick = { selectedTab.intValue = 3 },
        text = { Text(if (isBangla) "সাপোর্ট" else "Support", fontSize = 12.sp, fontWeight = FontWeight.ExtraBold) }
    )
}

/**
 * One product row for both dashboards. The user dashboard passes onCardClick/onEditClick/
 * onDeleteClick, the admin panel onOpenDetail/onEdit/onDelete; each pair defaults to the other.
 * Edit and delete show when the user may modify the ad or in the admin lists; the approve and
 * feature toggles only when asked for. The buttons carry the product id in their test tags.
 */
@Composable
internal fun DashboardProductManageCard(
    product: MarketProduct,
    isBangla: Boolean,
    isAdmin: Boolean = false,
    canModify: Boolean = false,
    showViewProfile: Boolean = true,
    isAdminAllAdsSection: Boolean = false,
    showFeaturedToggle: Boolean = false,
    showApproveToggle: Boolean = false,
    onCardClick: () -> Unit = {},
    onEditClick: () -> Unit = {},
    onDeleteClick: () -> Unit = {},
    onViewUserProfileClick: () -> Unit = {},
    onOpenDetail: () -> Unit = onCardClick,
    onEdit: () -> Unit = onEditClick,
    onDelete: () -> Unit = onDeleteClick,
    onToggleApprove: () -> Unit = {},
    onToggleFeature: () -> Unit = {}
) {
    // Only the exact string "APPROVED" counts as approved. Any other moderationStatus is shown as
    // Pending and offers the Approve action.
    val isApproved = product.moderationStatus == "APPROVED"
    // The whole card is clickable and opens the detail view. Through the parameter defaults, a
    // caller that sets only onCardClick gets the same action here.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenDetail),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the first photo is used. firstOrNull passes null for a product with no
                // photos instead of throwing.
                ProductPhotoView(
                    photo = product.photos.firstOrNull(),
                    modifier = Modifier.size(64.dp).clip(RoundedCornerShape(6.dp)),
                    isBangla = isBangla
                )
                Spacer(modifier = Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = if (isBangla) product.titleBn else product.titleEn,
                        color = Color(0xFF0F172A),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = formatBdtPrice(product.priceBdt, isBangla),
                        color = Color(0xFF1565FF),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // For example, an approved, featured ad reads "Status: Approved • Featured" in
                    // green, while any unapproved ad reads "Status: Pending" in amber.
                    Text(
                        text = (if (isBangla) "স্ট্যাটাস: " + (if (isApproved) "অনুমোদিত" else "পেন্ডিং") else "Status: " + (if (isApproved) "Approved" else "Pending")) +
                            (if (product.isFeatured) (if (isBangla) " • ফিচার্ড" else " • Featured") else ""),
                        color = if (isApproved) Color(0xFF16A34A) else Color(0xFFD97706),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The seller line has its own clickable. Compose delivers a tap to the
                    // innermost clickable first, so tapping the seller runs onViewUserProfileClick
                    // rather than opening the detail view.
                    if (showViewProfile) {
                        Text(
                            text = if (isBangla) "বিক্রেতা: ${product.sellerName}" else "Seller: ${product.sellerName}",
                            modifier = Modifier.clickable(onClick = onViewUserProfileClick),
                            color = Color(0xFF64748B),
                            fontSize = 11.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
            // Edit and delete appear if any one of the three flags is set. The admin recent-ads
            // list relies on isAdminAllAdsSection because it leaves canModify and isAdmin false.
            if (canModify || isAdmin || isAdminAllAdsSection) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedButton(
                        onClick = onEdit,
                        modifier = Modifier.weight(1f).testTag("manage_edit_${product.id}"),
                        shape = RoundedCornerShape(8.dp)
                    ) { Text(if (isBangla) "এডিট" else "Edit", fontSize = 12.sp) }
                    OutlinedButton(
                        onClick = onDelete,
                        modifier = Modifier.weight(1f).testTag("manage_delete_${product.id}"),
                        shape = RoundedCornerShape(8.dp),
                        border = BorderStroke(1.dp, Color(0xFFDC2626))
                    ) { Text(if (isBangla) "ডিলিট" else "Delete", color = Color(0xFFDC2626), fontSize = 12.sp) }
                }
            }
            // The toggle row is only built when at least one toggle is requested. Each button has
            // weight 1, so a single toggle fills the whole width.
            if (showApproveToggle || showFeaturedToggle) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    if (showApproveToggle) {
                        // The button offers the opposite of the current state: an approved ad
                        // shows "Set Pending" in amber, and any other ad shows "Approve" in green.
                        Button(
                            onClick = onToggleApprove,
                            modifier = Modifier.weight(1f).testTag("manage_approve_${product.id}"),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = if (isApproved) Color(0xFFD97706) else Color(0xFF16A34A))
                        ) { Text(if (isApproved) (if (isBangla) "পেন্ডিং করুন" else "Set Pending") else (if (isBangla) "অনুমোদন দিন" else "Approve"), fontSize = 12.sp) }
                    }
                    if (showFeaturedToggle) {
                        Button(
                            onClick = onToggleFeature,
                            modifier = Modifier.weight(1f).testTag("manage_feature_${product.id}"),
                            shape = RoundedCornerShape(8.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
                        ) { Text(if (product.isFeatured) (if (isBangla) "ফিচার্ড বাদ দিন" else "Unfeature") else (if (isBangla) "ফিচার্ড করুন" else "Make Featured"), fontSize = 12.sp) }
                    }
                }
            }
        }
    }
}

@Composable
internal fun NoAdsMessage(isBangla: Boolean, onPostNewAdClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = if (isBangla) "আপনি এখনো কোনো বিজ্ঞাপন দেননি" else "You have not posted any ads yet",
            color = Color(0xFF64748B),
            fontSize = 13.sp
        )
        Button(
            onClick = onPostNewAdClick,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
        ) { Text(if (isBangla) "প্রথম বিজ্ঞাপন দিন" else "Post your first ad") }
    }
}

@Composable
internal fun NoSavedAdsMessage(isBangla: Boolean) {
    Text(
        text = if (isBangla) "কোনো সেভ করা বিজ্ঞাপন নেই" else "No saved ads yet",
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        color = Color(0xFF64748B),
        fontSize = 13.sp
    )
}

// Shows the thread's messages in order; Send passes the trimmed text on and clears the input.
@Composable
internal fun SupportChatCard(
    isBangla: Boolean,
    thread: SupportChatThread?,
    onSendUserSupportMessage: (String) -> Unit,
    supportInput: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            text = if (isBangla) "সাপোর্ট টিমের সাথে চ্যাট" else "Chat with Support Team",
            color = Color(0xFF1E293B),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
        // A missing thread and a thread with no messages both show the same placeholder.
        if (thread == null || thread.messages.isEmpty()) {
            Text(
                text = if (isBangla) "এখনো কোনো মেসেজ নেই" else "No messages yet",
                color = Color(0xFF64748B),
                fontSize = 12.sp
            )
        } else {
            // Messages appear in the order of thread.messages. Only the background tells admin and
            // user messages apart; the sender name is always the same blue.
            thread.messages.forEach { message ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = if (message.isFromAdmin) Color(0xFFE6F4F1) else Color(0xFFEFF6FF)
                ) {
                    Column(modifier = Modifier.padding(8.dp)) {
                        Text(message.senderName, color = Color(0xFF1565FF), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Text(message.text, fontSize = 12.sp)
                        Text(message.timeBn, color = Color(0xFF64748B), fontSize = 10.sp)
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OutlinedTextField(
                value = supportInput.value,
                onValueChange = { supportInput.value = it },
                modifier = Modifier.weight(1f).testTag("support_message_input"),
                label = { Text(if (isBangla) "আপনার মেসেজ" else "Your message") },
                singleLine = true
            )
            // Blank input is ignored. Otherwise the trimmed text is sent before the field is
            // cleared, so "  hello " goes out as "hello" and the input is left empty.
            Button(
                onClick = {
                    if (supportInput.value.isNotBlank()) {
                        onSendUserSupportMessage(supportInput.value.trim())
                        supportInput.value = ""
                    }
                },
                modifier = Modifier.testTag("support_send_button"),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
            ) { Text(if (isBangla) "পাঠান" else "Send") }
        }
    }
}

/**
 * An icon next to a small label and a bold value, used for one detail line on the profile tab.
 */
@Composable
internal fun ProfileDetailRow(label: String, value: String, icon: ImageVector) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = Color(0xFF1565FF), modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Column {
            Text(label, color = Color(0xFF64748B), fontSize = 11.sp)
            Text(value, color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * Emits an icon, a spacer and text as siblings with no row of its own, so it is meant for a slot
 * that lays out its content in a row, such as a Button's content.
 */
@Composable
internal fun NewAdButtonLabel(isBangla: Boolean) {
    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(4.dp))
    Text(if (isBangla) "নতুন বিজ্ঞাপন" else "New Ad", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
