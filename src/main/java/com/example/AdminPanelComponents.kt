/*
 * Building blocks for the admin panel: a stat tile, the welcome panel with section shortcuts, the
 * recent-ads list, the user search and add/edit form, the user card, the featured-ads header, the
 * emergency notice card, and small labels. None of them own state. The caller passes in
 * MutableState holders such as activeSection, isAddingNewUser, userToEdit, userSearchQuery and
 * showSidebarMenu, and these composables write to them directly. All other actions go back through
 * callbacks, and every label picks its Bangla or English text from isBangla.
 */
package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A tile with an icon, a large value and a small title, with the icon and value in the accent
 * colour. The modifier goes on the Card, so the caller decides the tile's size, for example a
 * weight inside a row. The icon has no content description, so accessibility services read only
 * the value and title text.
 */
@Composable
internal fun DashboardStatCard(
    title: String,
    value: String,
    icon: ImageVector,
    color: Color,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(10.dp)) {
            Icon(icon, contentDescription = null, tint = color)
            Text(value, color = color, fontSize = 20.sp, fontWeight = FontWeight.Black)
            Text(title, color = Color(0xFF64748B), fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}

// Welcome panel with the post-ad action and shortcuts that switch activeSection.
@Composable
internal fun DashboardSurfaceContent(
    isBangla: Boolean,
    onPostNewAdClick: () -> Unit,
    activeSection: MutableState<AdminSidebarSection>
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = if (isBangla) "স্বাগতম, অ্যাডমিন!" else "Welcome, Admin!",
            color = Color(0xFF1E293B),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Button(
            onClick = onPostNewAdClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
        ) {
            Icon(Icons.Default.Add, contentDescription = null)
            Text(if (isBangla) "নতুন বিজ্ঞাপন পোস্ট করুন" else "Post New Ad")
        }
        // The four shortcuts always appear in this fixed order. Each one only assigns its section
        // to activeSection.value, and whatever reads that state recomposes to show the section.
        // The test tag is built from sec.tag, and the label is titleBn or titleEn followed by an
        // arrow.
        listOf(AdminSidebarSection.USER_MANAGE, AdminSidebarSection.POST_MANAGE, AdminSidebarSection.SETTINGS, AdminSidebarSection.EMERGENCY_NOTICE).forEach { sec ->
            OutlinedButton(
                onClick = { activeSection.value = sec },
                modifier = Modifier.fillMaxWidth().testTag("quick_${sec.tag}"),
                shape = RoundedCornerShape(8.dp)
            ) { Text((if (isBangla) sec.titleBn else sec.titleEn) + " →") }
        }
    }
}

// The most recent ads (the first five of allProducts) with the admin toggles.
@Composable
internal fun ProductListSurfaceContent(
    isBangla: Boolean,
    allProducts: List<MarketProduct>,
    onProductClick: (MarketProduct) -> Unit,
    onEditProductClick: (MarketProduct) -> Unit,
    onDeleteProductClick: (MarketProduct) -> Unit,
    onToggleApproveProduct: (MarketProduct) -> Unit,
    onToggleFeatureProduct: (MarketProduct) -> Unit
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            text = if (isBangla) "সাম্প্রতিক বিজ্ঞাপন" else "Recent Ads",
            color = Color(0xFF1E293B),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // take(5) keeps the first five items in the order the caller supplies, so "recent" depends
        // on that order. With fewer than five, all are shown; with none, only the heading appears.
        // Every card gets isAdminAllAdsSection and both toggles, so edit, delete, approve and
        // feature all show, and each lambda passes on its own product.
        allProducts.take(5).forEach { product ->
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
}

/**
 * Search box, "add user" button and the add/edit form. The form shows while isAddingNewUser is set
 * or userToEdit holds a user; Save hands the new or updated user to onSaveUser and closes the form,
 * Cancel only closes it.
 */
@Composable
internal fun UserListSurfaceContent(
    isBangla: Boolean,
    managedUsers: List<ManagedPlatformUser>,
    isAddingNewUser: MutableState<Boolean>,
    userToEdit: MutableState<ManagedPlatformUser?>,
    userSearchQuery: MutableState<String>,
    onSaveUser: (ManagedPlatformUser) -> Unit
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The count is managedUsers.size exactly as passed in. The search field below only writes
        // userSearchQuery and does not filter anything here.
        Text(
            text = if (isBangla) "ইউজার ম্যানেজমেন্ট (${managedUsers.size})" else "User Management (${managedUsers.size})",
            color = Color(0xFF1E293B),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Every keystroke goes straight into the caller's userSearchQuery, so whoever reads that
        // state sees the query update as it is typed.
        OutlinedTextField(
            value = userSearchQuery.value,
            onValueChange = { userSearchQuery.value = it },
            modifier = Modifier.fillMaxWidth().testTag("user_search_input"),
            singleLine = true,
            label = { Text(if (isBangla) "ইউজার খুঁজুন (নাম, ইমেইল, ফোন)" else "Search users (name, email, phone)") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) }
        )
        // userToEdit is cleared before add mode is set, so editing becomes null and the form opens
        // blank as "New User" instead of prefilled with a user chosen for editing earlier.
        Button(
            onClick = { userToEdit.value = null; isAddingNewUser.value = true },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565FF))
        ) { Text(if (isBangla) "নতুন ইউজার যোগ করুন" else "Add New User") }

        // Reading userToEdit once into a local keeps the title, the prefilled fields and the save
        // branch all working from the same user during this composition.
        val editing = userToEdit.value
        if (isAddingNewUser.value || editing != null) {
            // The four field states are keyed on the edited user and the add flag. While those
            // keys stay the same, typed text survives recomposition. When a key changes, the
            // fields are rebuilt from the new user or as empty, and typed text is lost. For
            // example, if user A is being edited and Add is tapped, userToEdit becomes null and
            // all four fields reset to empty.
            val name = remember(editing, isAddingNewUser.value) { mutableStateOf(editing?.name ?: "") }
            val email = remember(editing, isAddingNewUser.value) { mutableStateOf(editing?.email ?: "") }
            val phone = remember(editing, isAddingNewUser.value) { mutableStateOf(editing?.phone ?: "") }
            val location = remember(editing, isAddingNewUser.value) { mutableStateOf(editing?.location ?: "") }
            Text(
                text = if (editing != null) (if (isBangla) "ইউজার এডিট করুন" else "Edit User") else (if (isBangla) "নতুন ইউজার" else "New User"),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Each Triple holds a field's state, its label and its test tag, and is destructured
            // into one text field. The list order is the on-screen order of the fields.
            listOf(
                Triple(name, if (isBangla) "নাম" else "Name", "user_form_name_input"),
                Triple(email, if (isBangla) "ইমেইল" else "Email", "user_form_email_input"),
                Triple(phone, if (isBangla) "ফোন" else "Phone", "user_form_phone_input"),
                Triple(location, if (isBangla) "এলাকা" else "Location", "user_form_location_input")
            ).forEach { (state, label, tag) ->
                OutlinedTextField(
                    value = state.value,
                    onValueChange = { state.value = it },
                    modifier = Modifier.fillMaxWidth().testTag(tag),
                    singleLine = true,
                    label = { Text(label) }
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(
                    onClick = {
                        // A user needs at least a name; otherwise the tap does nothing.
                        if (name.value.isNotBlank()) {
                            // When editing, copy replaces only the four trimmed fields, so the id,
                            // adsCount and the remaining fields come from the edited user.
                            // Otherwise a new user is built with an id from the current time in
                            // milliseconds and adsCount 0. For example, a name typed as "  Rahim "
                            // is saved as "Rahim".
                            onSaveUser(
                                editing?.copy(name = name.value.trim(), email = email.value.trim(), phone = phone.value.trim(), location = location.value.trim())
                                    ?: ManagedPlatformUser(
                                        id = "user_${System.currentTimeMillis()}",
                                        name = name.value.trim(),
                                        email = email.value.trim(),
                                        phone = phone.value.trim(),
                                        location = location.value.trim(),
                                        adsCount = 0
                                    )
                            )
                            // Clearing both flags after the callback hides the form. The
                            // remembered field states then leave composition, so the next open
                            // starts fresh.
                            isAddingNewUser.value = false
                            userToEdit.value = null
                        }
                    },
                    modifier = Modifier.weight(1f).testTag("user_form_save_button"),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF009877))
                ) { Text(if (isBangla) "ইউজার সেভ করুন" else "Save User") }
                // Cancel never calls onSaveUser. It only clears both flags, so the form closes and
                // any typed text is discarded along with its remembered state.
                OutlinedButton(
                    onClick = { isAddingNewUser.value = false; userToEdit.value = null },
                    modifier = Modifier.weight(1f).testTag("user_form_cancel_button"),
                    shape = RoundedCornerShape(8.dp)
                ) { Text(if (isBangla) "বাতিল" else "Cancel") }
            }
        }
    }
}

// One user with verify, block, edit and delete; the buttons carry the user id in their test tags.
@Composable
internal fun ManagedUserCard(
    user: ManagedPlatformUser,
    isBangla: Boolean,
    onToggleVerify: () -> Unit,
    onToggleBlock: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // The red border and the red status line both come from isSuspended alone, so a blocked user
    // stands out whether or not they are verified.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = BorderStroke(1.dp, if (user.isSuspended) Color(0xFFDC2626) else Color(0xFFE2E8F0))
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(user.name, color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(user.email, color = Color(0xFF64748B), fontSize = 12.sp)
            Text("${user.phone} • ${user.location}", color = Color(0xFF64748B), fontSize = 12.sp)
            // The status joins two independent parts, verification and blocking. For example, a
            // verified, suspended user reads "Verified • Blocked" in red, and an unverified,
            // active user reads "Unverified • Active" in green.
            Text(
                text = (if (user.isVerified) (if (isBangla) "ভেরিফাইড" else "Verified") else (if (isBangla) "আনভেরিফাইড" else "Unverified")) +
                    (if (user.isSuspended) (if (isBangla) " • ব্লকড" else " • Blocked") else (if (isBangla) " • সক্রিয়" else " • Active")),
                color = if (user.isSuspended) Color(0xFFDC2626) else Color(0xFF16A34A),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each toggle is labelled with the action it would take, the opposite of the
                // current state. The callbacks take no arguments, so the caller must bind them to
                // this user.
                OutlinedButton(
                    onClick = onToggleVerify,
                    modifier = Modifier.weight(1f).testTag("user_verify_${user.id}"),
                    shape = RoundedCornerShape(8.dp)
                ) { Text(if (user.isVerified) (if (isBangla) "আনভেরিফাই" else "Unverify") else (if (isBangla) "ভেরিফাই" else "Verify"), fontSize = 12.sp) }
                OutlinedButton(
                    onClick = onToggleBlock,
                    modifier = Modifier.weight(1f).testTag("user_block_${user.id}"),
                    shape = RoundedCornerShape(8.dp)
                ) { Text(if (user.isSuspended) (if (isBangla) "আনব্লক" else "Unblock") else (if (isBangla) "ব্লক" else "Block"), fontSize = 12.sp) }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedButton(
                    onClick = onEdit,
                    modifier = Modifier.weight(1f).testTag("user_edit_${user.id}"),
                    shape = RoundedCornerShape(8.dp)
                ) { Text(if (isBangla) "এডিট" else "Edit", fontSize = 12.sp) }
                // Delete goes straight to onDelete with no confirmation step in this card.
                OutlinedButton(
                    onClick = onDelete,
                    modifier = Modifier.weight(1f).testTag("user_delete_${user.id}"),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, Color(0xFFDC2626))
                ) { Text(if (isBangla) "ডিলিট" else "Delete", color = Color(0xFFDC2626), fontSize = 12.sp) }
            }
        }
    }
}

/**
 * A static header and one line of help text; it takes no data and raises no actions.
 */
@Composable
internal fun FeaturedAdsSurfaceContent(isBangla: Boolean) {
    Column(modifier = Modifier.padding(14.dp)) {
        Text(
            text = if (isBangla) "ফিচার্ড বিজ্ঞাপন ম্যানেজ" else "Manage Featured Ads",
            color = Color(0xFF1E293B),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = if (isBangla) "যেকোনো বিজ্ঞাপন টপ স্লটে ফিচার্ড করুন বা সরিয়ে দিন।" else "Promote any ad to the top slot or remove it.",
            color = Color(0xFF64748B),
            fontSize = 12.sp
        )
    }
}

// The card has no isBangla, so its labels carry both languages. The switch and the delete button
// carry the notice id in their test tags.
@Composable
internal fun EmergencyNoticeCardContent(
    notice: EmergencyNotice,
    onToggleEmergencyNotice: (String) -> Unit,
    onDeleteEmergencyNotice: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Severity, title, message and posted time are shown as given. The time always uses
        // postedTimeBn because the card has no language switch.
        Text(notice.severity, color = Color(0xFFD97706), fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Text(notice.title, color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(notice.message, color = Color(0xFF334155), fontSize = 12.sp)
        Text(notice.postedTimeBn, color = Color(0xFF64748B), fontSize = 10.sp)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = if (notice.isActive) "সক্রিয় (Active)" else "বন্ধ (Inactive)",
                color = if (notice.isActive) Color(0xFF16A34A) else Color(0xFF64748B),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The Switch ignores the new checked value and sends only the id, so the caller
                // must flip the state itself. The switch is drawn from notice.isActive, so it only
                // moves once the caller updates the notice.
                Switch(
                    checked = notice.isActive,
                    onCheckedChange = { onToggleEmergencyNotice(notice.id) },
                    modifier = Modifier.testTag("notice_toggle_${notice.id}")
                )
                // Delete reports only the notice id, with no confirmation here.
                IconButton(
                    onClick = { onDeleteEmergencyNotice(notice.id) },
                    modifier = Modifier.testTag("notice_delete_${notice.id}")
                ) {
                    Icon(Icons.Default.Delete, contentDescription = "নোটিশ ডিলিট (Delete notice)", tint = Color(0xFFDC2626))
                }
            }
        }
    }
}

/**
 * Label text for the ad and seller search field, in Bangla or English.
 */
@Composable
internal fun SearchFieldLabel(isBangla: Boolean) {
    Text(if (isBangla) "বিজ্ঞাপন বা বিক্রেতা খুঁজুন" else "Search ads or sellers")
}

/**
 * Bold marks the selected chip; the label text itself is not changed.
 */
@Composable
internal fun FilterChipLabel(selected: Boolean, label: String) {
    Text(label, fontSize = 12.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
}

// Menu icon while the sidebar is closed, close icon while it is open.
@Composable
internal fun SidebarMenuIconContent(showSidebarMenu: MutableState<Boolean>) {
    Icon(
        imageVector = if (showSidebarMenu.value) Icons.Default.Close else Icons.Default.Menu,
        contentDescription = "Admin menu",
        tint = Color.White
    )
}

/**
 * The logout button's label, in Bangla or English, with a fixed accent colour.
 */
@Composable
internal fun LogoutButtonLabel(isBangla: Boolean) {
    Text(if (isBangla) "লগআউট" else "Logout", color = Color(0xFFFFD700), fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
