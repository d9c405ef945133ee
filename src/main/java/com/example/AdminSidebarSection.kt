/*
 * Defines the fixed set of admin sidebar entries, each carrying its position, Bengali and English
 * titles, a Bengali subtitle, a Material icon and a string tag.
 */
package com.example

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each entry's index equals its declaration order, 0 through 6, so index matches ordinal; adding
 * or reordering entries means keeping both in step. Every tag is distinct.
 */
enum class AdminSidebarSection(
    val index: Int,
    val titleBn: String,
    val titleEn: String,
    val subtitleBn: String,
    val icon: ImageVector,
    val tag: String
) {
    /**
     * Only the subtitle is given in Bengali alone; there is no English subtitle field.
     */
    DASHBOARD(0, "ড্যাশবোর্ড", "Dashboard", "সার্বিক পরিসংখ্যান ও ওভারভিউ", Icons.Default.Dashboard, "admin_nav_dashboard"),
    USER_MANAGE(1, "ইউজার ম্যানেজ", "User Manage", "ইউজার ভেরিফাই, ব্লক ও এডিট", Icons.Default.Group, "admin_nav_users"),
    POST_MANAGE(2, "পোস্ট ম্যানেজ", "Post Manage", "সব বিজ্ঞাপন মডারেশন ও এডিট", Icons.Default.Inventory2, "admin_nav_posts"),
    FEATURED_ADS(3, "ফিচার্ড বিজ্ঞাপন (Featured)", "Featured Ads", "টপ প্রোমোটেড বিজ্ঞাপন স্লট", Icons.Default.WorkspacePremium, "admin_nav_featured"),
    SETTINGS(4, "সেটিং ও APK আপডেট", "Settings & APK", "অ্যাপ কনফিগ ও APK ভার্সন রিলিজ", Icons.Default.Settings, "admin_nav_settings"),
    EMERGENCY_NOTICE(5, "জরুরি নোটিশ পোস্ট", "Emergency Notice", "হোম পেজে জরুরি সতর্কবার্তা প্রকাশ", Icons.Default.Campaign, "admin_nav_notice"),
    SUPPORT_LIVE_CHAT(6, "সাপোর্ট ও লাইভ চ্যাট", "Support & Live Chat", "ইউজার হেল্পডেস্ক ও মেসেজ রিপ্লাই", Icons.Default.SupportAgent, "admin_nav_support")
}
