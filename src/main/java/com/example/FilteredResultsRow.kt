/*
 * Shows a summary row above the filtered product list, with the active area name and result count
 * on the left and a reset button on the right. The button writes the default values straight into
 * the caller's filter state holders. Composables that read those holders recompose, so the
 * screen's filtered list can update without this row passing any callback back.
 */
package com.example

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.FilteredResultsRow(
    selectedAreaName: String,
    filteredProducts: List<MarketProduct>,
    isBangla: androidx.compose.runtime.MutableState<Boolean>,
    selectedCategoryId: androidx.compose.runtime.MutableIntState,
    selectedAreaIndex: androidx.compose.runtime.MutableIntState,
    selectedConditionFilter: androidx.compose.runtime.MutableState<String>,
    selectedSortOption: androidx.compose.runtime.MutableState<String>,
    searchQuery: androidx.compose.runtime.MutableState<String>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = if (isBangla.value) "ফিল্টার সক্রি\u09df: $selectedAreaName (${filteredProducts.size}টি)" else "Filtered: $selectedAreaName (${filteredProducts.size})",
            color = Color(0xFF0F172A),
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold
        )
        
        // The row's SpaceBetween arrangement pushes this pill to the right edge.
        Surface(
            shape = RoundedCornerShape(14.dp),
            color = Color(0xFFFEE2E2),
            // Resets every filter back to its default
            modifier = Modifier.clickable {
                selectedCategoryId.intValue = 0
                selectedAreaIndex.intValue = 0
                // Condition and sort are plain strings, so "ALL" and "NEWEST" must match exactly
                // the spellings the filtering and sorting code compares against.
                selectedConditionFilter.value = "ALL"
                selectedSortOption.value = "NEWEST"
                // The query is set to an empty string, not null, because the state holds a
                // non-null String.
                searchQuery.value = ""
            }
        ) {
            ClearAllButtonLabel(isBangla)
        }
    }
}
