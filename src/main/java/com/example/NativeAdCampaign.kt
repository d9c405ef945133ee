package com.example

// ── নেটিভ বিজ্ঞাপন ক্যাম্পেইন ডেটা ──────────────────────────────────────────
data class NativeAdCampaign(
    val advertiser: String,
    val headlineBn: String,
    val headlineEn: String,
    val bodyBn: String,
    val bodyEn: String,
    val ctaBn: String,
    val ctaEn: String,
    val accentColor: Long
)
