/*
 * Draws one sidebar entry as a padded row with a 20dp icon beside a title and a one-line subtitle,
 * using dark colors when the entry is selected and yellow or white otherwise.
 */
package com.example

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AdminSidebarSection.AdminSidebarSectionContent(
    selected: Boolean,
    isBangla: Boolean
) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null content description makes accessibility services skip the icon, so the title
        // text is what gets announced.
        Icon(icon, null, modifier = Modifier.size(20.dp), tint = if (selected) Color(0xFF0F172A) else Color(0xFFFFD600))
        Spacer(Modifier.width(10.dp))
        Column {
            // The isBangla flag chooses between titleBn and titleEn.
            Text(if (isBangla) titleBn else titleEn, color = if (selected) Color(0xFF0F172A) else Color.White, fontSize = 14.sp, fontWeight = FontWeight.Black)
            // A single line with an ellipsis keeps long subtitles from making the row taller.
            Text(subtitleBn, color = if (selected) Color(0xFF1E293B) else Color(0xFFDBEAFE), fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}
