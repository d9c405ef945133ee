/*
 * Draws the bold My Ads tab label in Bangla or English, followed by the ad count from the list.
 */
package com.example

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun MyAdsTitle(isBangla: Boolean, myAds: List<MarketProduct>, selectedTabState: MutableIntState) {
    Text(
        text = if (isBangla) "আমার বিজ্ঞাপন (${myAds.size})" else "My Ads (${myAds.size})",
        color = if (selectedTabState.intValue == 0) Color(0xFF1565FF) else Color(0xFF0F172A),
        fontSize = 12.sp,
        fontWeight = FontWeight.ExtraBold
    )
}
