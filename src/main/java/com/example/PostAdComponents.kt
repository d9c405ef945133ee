package com.example

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PostAdTopBar(onCancel: () -> Unit, initialProductToEdit: MarketProduct?, isBangla: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.statusBars).padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onCancel, modifier = Modifier.testTag("post_ad_cancel_button")) {
            Icon(Icons.Default.Close, contentDescription = if (isBangla) "বাতিল" else "Cancel", tint = Color.White)
        }
        Text(
            text = when {
                initialProductToEdit != null && isBangla -> "বিজ্ঞাপন এডিট করুন"
                initialProductToEdit != null -> "Edit Advertisement"
                isBangla -> "নতুন বিজ্ঞাপন দিন"
                else -> "Post New Advertisement"
            },
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}

/**
 * Sections 1 and 2 of the form: category chips (the all-ads entry 0 left out) and area chips (the
 * whole-city entry 0 left out), beside the artwork of the chosen preset.
 */
@Composable
fun CategoryAndAreaFields(
    isBangla: Boolean,
    categoryId: Int,
    onCategoryChange: (Int) -> Unit,
    selectedAreaIndex: Int,
    onAreaIndexChange: (Int) -> Unit,
    selectedPresetId: Int
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = if (isBangla) "১. ক্যাটাগরি নির্বাচন করুন" else "1. Choose Category",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF1E293B),
                modifier = Modifier.weight(1f)
            )
            StudioProductArtwork(selectedPresetId, Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)))
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            BIKROY_CATEGORY_LIST.drop(1).forEach { category ->
                FilterChip(
                    selected = categoryId == category.id,
                    onClick = { onCategoryChange(category.id) },
                    label = { Text(if (isBangla) category.nameBn else category.nameEn) }
                )
            }
        }
        Text(
            text = if (isBangla) "২. এলাকা নির্বাচন করুন" else "2. Choose Area",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF1E293B)
        )
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            RANGPUR_CITY_AREAS.forEachIndexed { index, (nameBn, nameEn) ->
                if (index > 0) {
                    FilterChip(
                        selected = selectedAreaIndex == index,
                        onClick = { onAreaIndexChange(index) },
                        label = { Text(if (isBangla) nameBn else nameEn) }
                    )
                }
            }
        }
    }
}

/**
 * Section 3: the studio preset for the main photo and the gallery picker.
 */
@Composable
fun PhotoSection(
    isBangla: Boolean,
    selectedPresetId: Int,
    photoPickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    onMainPhotoPresetSelected: (Int) -> Unit
) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = if (isBangla) "৩. ছবি ও স্টুডিও প্রিসেট" else "3. Photos & Studio Preset",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF1E293B)
        )
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            STUDIO_PHOTO_PRESETS.forEach { preset ->
                FilterChip(
                    selected = selectedPresetId == preset.presetId,
                    onClick = { onMainPhotoPresetSelected(preset.presetId) },
                    label = { Text(if (isBangla) preset.titleBn else preset.titleEn) }
                )
            }
        }
        OutlinedButton(
            onClick = { photoPickerLauncher.launch("image/*") },
            modifier = Modifier.fillMaxWidth().height(48.dp).testTag("add_photo_button"),
            shape = RoundedCornerShape(8.dp)
        ) {
            Icon(Icons.Default.AddPhotoAlternate, contentDescription = null)
            Text(if (isBangla) " গ্যালারি থেকে ছবি যোগ করুন (সর্বোচ্চ ৫টি)" else " Add photos from gallery (up to 5)")
        }
    }
}

@Composable
fun ValidationErrorCard(submitError: String?) {
    Text(
        text = submitError ?: "",
        modifier = Modifier.padding(12.dp).testTag("validation_error_card"),
        color = Color(0xFFB91C1C),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
