/*
 * Holds one managed user record, whose defaults make a new entry a verified, active USER with one
 * ad.
 */
package com.example

data class ManagedPlatformUser(
    val id: String,
    val name: String,
    val email: String,
    val phone: String,
    val location: String,
    val role: String = "USER",
    val isVerified: Boolean = true,
    val isSuspended: Boolean = false,
    val adsCount: Int = 1,
    val joinedDate: String = "সক্রিয় সদস্য"
)
