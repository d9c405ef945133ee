package com.example

import android.graphics.Bitmap

// ── স্টুডিও প্রিসেট ভিত্তিক প্রোডাক্ট ছবি ───────────────────────────
data class ProductPhoto(
    val id: String,
    val studioPresetId: Int,
    val captionBn: String,
    val captionEn: String,
    val uriString: String? = null,
    val bitmap: Bitmap? = null,
)
