/*
 * Draws a white, rounded, lightly elevated card inside a lazy list that tells the user no listings
 * matched, with a bold title and a softer hint below it. Both lines pick their language from the
 * shared isBangla flag, read each time the item composes, so flipping that state switches them
 * together.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
 * Holds only the language flag, a Compose MutableState that is read during composition, so a
 * change to it makes this item recompose.
 */
class EmptyStateItem(private val isBangla: MutableState<Boolean>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(28.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title uses darker colour and larger, heavier type than the hint beneath it.
                Text(
                    text = if (isBangla.value) "কোনো বিজ্ঞাপন পাওয়া যায়নি" else "No listings found",
                    color = Color(0xFF0F172A), fontSize = 17.sp, fontWeight = FontWeight.ExtraBold
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = if (isBangla.value) "অন্য ক্যাটাগরি বা এলাকা নির্বাচন করুন" else "Try another category or filter",
                    color = Color(0xFF475569), fontSize = 14.sp, fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
