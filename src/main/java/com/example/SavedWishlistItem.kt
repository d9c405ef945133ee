package com.example

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

// ── WISHLIST DOMAIN MODEL (CLOUD FIRESTORE) ────────────────────────────
@IgnoreExtraProperties
data class SavedWishlistItem(
    @DocumentId val id: String = "",
    val userId: String = "", // User UID link
    val productId: Long = 1L,
    val titleBn: String = "",
    val titleEn: String = "",
    val priceBdt: Long = 0L,
    val districtBn: String = "\u099c\u09be\u09b9\u09be\u099c \u0995\u09cb\u09ae\u09cd\u09aa\u09be\u09a8\u09bf \u09ae\u09cb\u09a1\u09bc",
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
)
