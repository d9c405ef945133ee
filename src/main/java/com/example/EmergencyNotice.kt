/*
 * Holds one emergency notice, by default active and shown on the home banner, with preset severity
 * and posting-time text.
 */
package com.example

data class EmergencyNotice(
    val id: String,
    val title: String,
    val message: String,
    val severity: String = "জরুরি সতর্কবার্তা",
    val isActive: Boolean = true,
    val showBannerOnHome: Boolean = true,
    val postedTimeBn: String = "এইমাত্র প্রকাশিত"
)
