package com.example

data class ManagedPlatformUser(
    val uid: String,
    val name: String,
    val email: String,
    val phone: String,
    val areaBn: String,
    val role: String = "USER",
    val isVerified: Boolean = true,
    val isBlocked: Boolean = false,
    val adsCount: Int = 1,
    val joinedAgoBn: String = "সক্রিয় সদস্য"
)
