package com.example

/**
 * Text fields come in Bn and En pairs, so a new label needs both. Unless passed, a product counts
 * as negotiable, approved and verified, rated 4.9 from 28 reviews, with null firestoreDocId and
 * empty ownerUid and ownerEmail. Equality and copy cover every field, photos included.
 */
data class MarketProduct(
    val id: Int,
    val titleBn: String,
    val titleEn: String,
    val priceBdt: Int,
    val condition: String,
    val locationBn: String,
    val locationEn: String,
    val categoryId: Int,
    val isNegotiable: Boolean = true,
    val phone: String,
    val sellerName: String,
    val descriptionBn: String,
    val descriptionEn: String,
    val areaIndex: Int = 1,
    val districtBn: String = "\u099c\u09be\u09b9\u09be\u099c \u0995\u09cb\u09ae\u09cd\u09aa\u09be\u09a8\u09bf \u09ae\u09cb\u09a1\u09bc",
    val districtEn: String = "Jahaj Company More",
    val photos: List<ProductPhoto> = emptyList(),
    val postedAgoBn: String = "\u098f\u0987\u09ae\u09be\u09a4\u09cd\u09b0",
    val postedAgoEn: String = "Just now",
    val isVerifiedSeller: Boolean = true,
    val allowWhatsapp: Boolean = true,
    val firestoreDocId: String? = null,
    val isUserCreated: Boolean = false,
    val moderationStatus: String = "APPROVED",
    val isFeatured: Boolean = false,
    val sellerRating: Double = 4.9,
    val sellerReviewCount: Int = 28,
    val sellerBadgeBn: String = "\u09ad\u09c7\u09b0\u09bf\u09ab\u09be\u0987\u09a1 \u09ae\u09c7\u09ae\u09cd\u09ac\u09be\u09b0",
    val sellerBadgeEn: String = "Verified Member",
    val featuredHighlightBn: String = "\u09b9\u09be\u09a4\u09c7 \u09b9\u09be\u09a4\u09c7 \u09a6\u09c7\u0996\u09c7 \u09a8\u09c7\u0993\u09df\u09be\u09b0 \u09b8\u09c1\u09ac\u09bf\u09a7\u09be",
    val ownerUid: String = "",
    val ownerEmail: String = "",
    val featuredHighlightEn: String = "Direct Inspection Available"
)
