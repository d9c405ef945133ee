/*
 * Draws the reset label as bold dark-red text, showing either Bangla or English depending on the
 * shared language flag.
 */
package com.example

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ClearAllButtonLabel(isBangla: androidx.compose.runtime.MutableState<Boolean>) {
    // Reading isBangla.value here ties the label to that state, so toggling the language
    // recomposes it.
    Text(if (isBangla.value) "✕ রিসেট করুন" else "✕ Clear All", 
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color(0xFFB91C1C),
        fontSize = 13.sp,
        fontWeight = FontWeight.ExtraBold
    )
}
