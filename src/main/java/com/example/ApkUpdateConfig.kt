/*
 * Holds APK release details for an update prompt; built with no arguments, it describes version
 * 2.6.0 (code 26) and reports neither an available nor a forced update.
 */
package com.example

/**
 * Size is kept as display text with its unit, not as a number.
 */
data class ApkUpdateConfig(
    val versionName: String = "2.6.0",
    val versionCode: Int = 26,
    val apkFileName: String = "ClassifiedsApp.apk",
    val apkSizeMb: String = "22.6 MB",
    val downloadUrl: String = "https://app-downloads.example/download/ClassifiedsApp.apk",
    val releaseNotesBn: String = "• Bikroy.com স্টাইল ক্লিন ও আধুনিক ইউজার ইন্টারফেস\n• প্রোফাইল তথ্য এডিট ও আপডেট সুবিধা\n• উন্নত অ্যাডমিন প্যানেল ও পোস্ট ম্যানেজমেন্ট",
    val releaseNotesEn: String = "• Clean Bikroy.com style UI\n• Profile info edit & update\n• Enhanced Admin Panel & Post Management",
    val isUpdateAvailable: Boolean = false,
    val isForceUpdate: Boolean = false,
    val lastUpdatedBn: String = "আজ আপডেট করা হয়েছে"
)
