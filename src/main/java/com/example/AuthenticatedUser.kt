/*
 * Signed-in user details; provider defaults to "google", phone to empty.
 */
package com.example

data class AuthenticatedUser(
    val uid: String,
    val displayName: String,
    val email: String,
    val photoUrl: String? = null,
    val provider: String = "google",
    val phone: String = ""
)
