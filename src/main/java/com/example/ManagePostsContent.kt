/*
 * Renders the header, search box and status filter chips for managing posts. The caller owns the
 * search query and status filter as MutableState, and this class both reads and writes them.
 * Typing replaces the query, and tapping a chip replaces the status. No filtering of allProducts
 * happens here; the count in the title uses the full list size.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Because the two MutableState fields are shared with the caller, any composable reading them
 * recomposes when this UI writes to them.
 */
internal class ManagePostsContent(
    private val isBangla: Boolean,
    private val allProducts: List<MarketProduct>,
    private val postSearchQuery: MutableState<String>,
    private val postFilterStatus: MutableState<String>,
) {
    /**
     * State values are read during composition, so a change to either MutableState re-runs this
     * function and refreshes the field text and chip selection.
     */
    @Composable
    fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // With 12 products, the English title reads "Manage All Posts (12)", whatever the
            // current query or filter.
            Text(
                text = if (isBangla) "সব বিজ্ঞাপন ম্যানেজ ও এডিট (${allProducts.size})" else "Manage All Posts (${allProducts.size})",
                color = Color(0xFF1E293B),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Search
            OutlinedTextField(
                value = postSearchQuery.value,
                onValueChange = { postSearchQuery.value = it },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                label = { SearchFieldLabel(isBangla) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Status filters
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The first element of each pair is the value stored in postFilterStatus, and the
                // second is the chip label. Selection uses exact string equality, so a stored
                // value such as "all" matches no chip.
                val values = listOf("ALL" to "সব পোস্ট", "APPROVED" to "অনুমোদিত", "PENDING" to "পেন্ডিং")
                values.forEach { (status, label) ->
                    val selected = postFilterStatus.value == status
                    // onClick always assigns the status, so tapping the already selected chip
                    // keeps it selected rather than toggling it off.
                    FilterChip(
                        selected = selected,
                        onClick = { postFilterStatus.value = status },
                        label = { FilterChipLabel(selected, label) },
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = Color(0xFFF1F5F9),
                            labelColor = Color(0xFF0F172A),
                            selectedContainerColor = Color(0xFF006B52),
                            selectedLabelColor = Color(0xFFFFFFFF),
                        ),
                    )
                }
            }
        }
    }
}
