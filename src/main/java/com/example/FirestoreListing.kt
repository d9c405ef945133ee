/*
 * Turns a Firestore listing document into the app's local MarketProduct. Firestore fills the data
 * class from a stored document, then toMarketProduct builds the photo list, derives an Int id and
 * clamps the numeric fields into fixed ranges before building the product.
 */
package com.example

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.ServerTimestamp

/**
 * Every property has a default, so Kotlin generates the no-argument constructor Firestore's object
 * mapping needs; the annotation makes Firestore skip document fields with no matching property.
 */
@IgnoreExtraProperties
data class FirestoreListing(
    @DocumentId val id: String = "",
    val userId: String = "",
    val titleBn: String = "",
    val titleEn: String = "",
    val priceBdt: Long = 0L,
    val condition: String = "\u09af\u09c7\u09ae\u09a8 \u09a8\u09a4\u09c1\u09a8",
    val locationBn: String = "\u099c\u09be\u09b9\u09be\u099c \u0995\u09cb\u09ae\u09cd\u09aa\u09be\u09a8\u09bf \u09ae\u09cb\u09a1\u09bc, \u09b0\u0982\u09aa\u09c1\u09b0 \u09b6\u09b9\u09b0",
    val locationEn: String = "Jahaj Company More, Rangpur City",
    val districtBn: String = "\u099c\u09be\u09b9\u09be\u099c \u0995\u09cb\u09ae\u09cd\u09aa\u09be\u09a8\u09bf \u09ae\u09cb\u09a1\u09bc",
    val districtEn: String = "Jahaj Company More",
    val areaIndex: Long = 1L,
    val categoryId: Long = 1L,
    val isNegotiable: Boolean = true,
    val sellerName: String = "",
    val phone: String = "",
    val descriptionBn: String = "",
    val descriptionEn: String = "",
    val photoPresetIds: List<Long> = listOf(1L),
    val photoCaptions: List<String> = listOf("\u09aa\u09a3\u09cd\u09af\u09c7\u09b0 \u099b\u09ac\u09bf"),
    val photoUris: List<String> = emptyList(),
    @ServerTimestamp val createdAt: Timestamp? = null,
    @ServerTimestamp val updatedAt: Timestamp? = null
) {
    // Convert from FirestoreListing back to local MarketProduct model
    fun toMarketProduct(numericIdFallback: Int): MarketProduct {
        // Build up 1 to maximum 5 variable photos mapped from presets and captions
        val presets = photoPresetIds.ifEmpty { listOf(1L) }
        // Keeps at most five presets and pairs each index with the caption and URI at the same
        // index. For example, presets [1, 20] with a single caption "a" give photo 0 with preset 1
        // and caption "a", and photo 1 with preset 20 clamped to 13 and the numbered fallback
        // caption ending "#2". A blank or missing URI becomes null.
        val variablePhotos = presets.take(5).mapIndexed { index, presetId ->
            val cap = photoCaptions.getOrNull(index) ?: "\u09aa\u09a3\u09cd\u09af\u09c7\u09b0 \u099b\u09ac\u09bf #${index + 1}"
            // The photo id joins the document id and the index, so document "abc" gives
            // "abc_photo_0", "abc_photo_1" and so on.
            ProductPhoto(
                id = "${id}_photo_$index",
                studioPresetId = presetId.toInt().coerceIn(1, 13),
                captionBn = cap,
                captionEn = cap,
                uriString = photoUris.getOrNull(index)?.takeIf { it.isNotBlank() }
            )
        }

        // Derive a stable int ID from the document id hash
        val safeIntId = (id.hashCode().let { if (it < 0) -it else it }.coerceAtLeast(1000)) + numericIdFallback

        // The id above takes the absolute hash, raises it to at least 1000, then adds the
        // fallback: a hash of -5 becomes 5, then 1000, and with a fallback of 3 gives 1003.
        // Category and area indexes are clamped into valid ranges.
        return MarketProduct(
            id = safeIntId,
            titleBn = titleBn,
            titleEn = titleEn,
            priceBdt = priceBdt.toInt(),
            condition = condition,
            locationBn = locationBn,
            locationEn = locationEn,
            categoryId = categoryId.toInt().coerceIn(1, 10),
            isNegotiable = isNegotiable,
            phone = phone,
            sellerName = sellerName,
            descriptionBn = descriptionBn,
            descriptionEn = descriptionEn,
            areaIndex = areaIndex.toInt().coerceIn(0, RANGPUR_CITY_AREAS.size - 1),
            districtBn = districtBn,
            districtEn = districtEn,
            photos = variablePhotos,
            postedAgoBn = "\u0995\u09cd\u09b2\u09be\u0989\u09a1 \u09b8\u09bf\u0999\u09cd\u0995\u09a1",
            postedAgoEn = "Cloud Synced",
            isVerifiedSeller = true,
            firestoreDocId = id,
            ownerUid = userId
        )
    }
}
