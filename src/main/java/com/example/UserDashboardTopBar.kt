/*
 * Draws the dashboard's top bar as a full-width gradient row: a left group with back, sidebar
 * toggle, title and subtitle, and a logout button pinned to the right. The bar keeps no state of
 * its own except a remembered lambda. Sidebar visibility lives in the caller's MutableState, which
 * this bar flips and also hands to SidebarMenuIconContent. Back and logout clicks go straight to
 * the caller's callbacks.
 */
package com.example

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Top bar with back button, sidebar menu toggle, title and logout button
@Composable
internal fun UserDashboardTopBar(
    onLogoutClick: () -> Unit,
    onBackHome: () -> Unit,
    showSidebarMenu: MutableState<Boolean>,
    isBangla: Boolean,
    currentUser: AuthenticatedUser?
) {
    // Wrapping the lambda in remember hands IconButton the same instance on every recomposition.
    // Writing the state's value recomposes whatever reads it.
    val toggleSidebarMenu = remember {
        {
            showSidebarMenu.value = !showSidebarMenu.value
        }
    }
    // Modifier order matters here. The background comes before windowInsetsPadding, so the
    // gradient also fills the area behind the status bar, while the content sits below it plus
    // 8/10 dp of padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    listOf(Color(0xFF072B73), Color(0xFF0E4BCE), Color(0xFF1868FF))
                )
            )
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) lets this group take all the width left after the logout button is measured.
        // A long title or email is then cut by its ellipsis instead of pushing the button off
        // screen.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackHome) { Text("<", fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, color = Color.White) }
            // Toggles the sidebar menu
            IconButton(onClick = toggleSidebarMenu) {
                // Receives the same MutableState that toggleSidebarMenu flips.
                SidebarMenuIconContent(showSidebarMenu)
            }
            Spacer(Modifier.width(4.dp))
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Eco Depot Hub", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.Default.Verified, contentDescription = null, tint = Color(0xFFFFD700), modifier = Modifier.size(16.dp))
                }
                Text(
                    if (isBangla) "অ্যাডমিন প্যানেল • ${currentUser?.email ?: "admin@mail.example"}" else "Admin Panel • ${currentUser?.email ?: "admin@mail.example"}",
                    color = Color(0xFFDBEAFE),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The label text comes from LogoutButtonLabel using the same isBangla flag. The click goes
        // to onLogoutClick unchanged.
        OutlinedButton(
            onClick = onLogoutClick,
            shape = RoundedCornerShape(18.dp),
            border = androidx.compose.foundation.BorderStroke(1.5.dp, Color(0xFFFFD700)),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
        ) { LogoutButtonLabel(isBangla) }
    }
}
