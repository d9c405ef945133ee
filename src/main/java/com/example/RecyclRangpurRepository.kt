/*
 * Connects the app's market models to two Firestore collections, "listings" and "saved_items",
 * through live flows, one-shot reads and suspend writes. Each write first reads the current
 * Firebase Auth user. With no user, creates return a "local_" id and updates or deletes return
 * success without touching Firestore. Before sending, writes clean every field by trimming,
 * truncating, clamping and replacing blanks with defaults. Firestore exceptions go to
 * handleFirestoreError with an operation type and path, then come back as Result.failure, or are
 * rethrown in flows; cancellation is always rethrown untouched.
 */
package com.example

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.snapshots
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await

/**
 * Repository handling CRUD and real-time sync of listings and saved items in Firestore.
 * The database id is read from the app resources.
 */
class RecyclRangpurRepository(private val db: FirebaseFirestore) {
    /**
     * Picks the Firestore database by the id stored in string resources; the application context
     * is used only to read that string.
     */
    constructor(context: Context) : this(
        FirebaseFirestore.getInstance(context.applicationContext.getString(R.string.firestore_database_id))
    )

    /**
     * A getter rather than a stored value, so each access reads the auth state at call time
     * instead of at construction.
     */
    private val auth: FirebaseAuth
        get() = FirebaseAuth.getInstance()

    /**
     * Throws outside any try block, so callers get an IllegalStateException rather than a
     * Result.failure.
     */
    private fun requireUserId(): String {
        return auth.currentUser?.uid ?: throw IllegalStateException("User must be signed in with Google before accessing Firestore.")
    }

    /**
     * Real-time Firestore flow of the user's listings.
     * Emits an empty list unless [userId] is the signed-in user; query errors are reported and rethrown.
     */
    fun observeUserListings(userId: String = ""): Flow<List<FirestoreListing>> {
        return flow {
            // Auth is read inside the flow builder, so the check runs when the flow is collected,
            // not when observeUserListings is called, and each new collection checks again.
            val activeFirebaseUid = auth.currentUser?.uid
            // All four checks must pass; for example, the default "" or another user's uid falls
            // to the else branch and gets a single empty list.
            if (!activeFirebaseUid.isNullOrBlank() && userId.isNotBlank() && userId != "guest_user" && userId == activeFirebaseUid) {
                val path = "listings"
                // Stays attached to the snapshot listener until the collector cancels, and each
                // snapshot is turned into the full current list. ESTIMATE gives pending server
                // timestamps a local estimate instead of null, and mapNotNull drops documents that
                // do not convert.
                emitAll(
                    db.collection(path)
                        .whereEqualTo("userId", userId)
                        .snapshots()
                        .map { snapshot ->
                            snapshot.documents.mapNotNull { doc ->
                                doc.toObject(FirestoreListing::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
                            }
                        }
                        .catch { error ->
                            if (error is CancellationException) throw error
                            // Throwables that are not Exceptions skip reporting but are still
                            // rethrown below.
                            if (error is Exception) {
                                handleFirestoreError(error, OperationType.LIST, path)
                            }
                            // Rethrowing ends the flow, so the collector sees the error and must
                            // collect again to resume.
                            throw error
                        }
                )
            } else {
                // The flow completes after this one emission and does not react to a later
                // sign-in; callers must collect again.
                emit(emptyList())
            }
        }
    }

    /**
     * Real-time Firestore flow of the user's saved wishlist items.
     * Emits an empty list unless [userId] is the signed-in user; query errors are reported and rethrown.
     */
    fun observeSavedItems(userId: String = ""): Flow<List<SavedWishlistItem>> {
        // Same gating and listener behaviour as observeUserListings, over the saved_items
        // collection.
        return flow {
            val activeFirebaseUid = auth.currentUser?.uid
            // Any mismatch between userId and the signed-in uid yields one empty list, not an
            // error.
            if (!activeFirebaseUid.isNullOrBlank() && userId.isNotBlank() && userId != "guest_user" && userId == activeFirebaseUid) {
                val path = "saved_items"
                emitAll(
                    db.collection(path)
                        .whereEqualTo("userId", userId)
                        .snapshots()
                        .map { snapshot ->
                            snapshot.documents.mapNotNull { doc ->
                                doc.toObject(SavedWishlistItem::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
                            }
                        }
                        .catch { error ->
                            if (error is CancellationException) throw error
                            if (error is Exception) {
                                // Reported as LIST with the collection name as path, then rethrown
                                // below.
                                handleFirestoreError(error, OperationType.LIST, path)
                            }
                            throw error
                        }
                )
            } else {
                emit(emptyList())
            }
        }
    }

    /**
     * Uploads a new listing doc; returns a local id without writing when no user is signed in.
     */
    suspend fun createListing(product: MarketProduct): Result<String> {
        // Nothing is written; the "local_" prefix on the returned id is the only sign that the
        // item was not synced.
        val uid = auth.currentUser?.uid ?: return Result.success("local_${product.id}")
        // A non-blank firestoreDocId is reused, so set() overwrites that document. Otherwise the
        // id is "listing_" plus the first 16 hex characters of a random UUID with hyphens removed.
        val docId = product.firestoreDocId?.takeIf { it.isNotBlank() } ?: "listing_${UUID.randomUUID().toString().replace("-", "").take(16)}"
        val docRef = db.collection("listings").document(docId)

        // Only the first five photos are kept, and preset ids are clamped to 1..13, so 0 becomes 1
        // and 20 becomes 13. A product with no photos gets [1].
        val presetIds = product.photos.take(5).map { it.studioPresetId.coerceIn(1, 13) }.ifEmpty { listOf(1L) }
        // Like presetIds, captions always has at least one entry.
        val captions = product.photos.take(5).map { it.captionBn.take(100).ifBlank { "পণ্যের ছবি" } }.ifEmpty { listOf("পণ্যের ছবি") }
        // Photos with a null uri are dropped, so uris can be shorter than presetIds and captions,
        // and positions across the three lists may not line up.
        val uris = product.photos.take(5).mapNotNull { it.uriString?.take(400) }

        // Titles are trimmed, capped at 120 characters and padded with dots to at least 3, so "TV"
        // becomes "TV." and "" becomes "...". Price is clamped to 1..100,000,000, so 0 is stored
        // as 1.
        val listingData = mapOf(
            "userId" to uid,
            "titleBn" to product.titleBn.trim().take(120).padEnd(3, '.'),
            "titleEn" to product.titleEn.trim().take(120).padEnd(3, '.'),
            "priceBdt" to product.priceBdt.toLong().coerceIn(1, 100_000_000L),
            "condition" to product.condition.take(40).ifBlank { "ভালো" },
            "locationBn" to product.locationBn.take(120).ifBlank { "জাহাজ কোম্পানি মোড়, রংপুর শহর" },
            "locationEn" to product.locationEn.take(120).ifBlank { "Jahaj Company More, Rangpur City" },
            "districtBn" to product.districtBn.take(80).ifBlank { "জাহাজ কোম্পানি মোড়" },
            "districtEn" to product.districtEn.take(80).ifBlank { "Jahaj Company More" },
            "areaIndex" to product.areaIndex.coerceIn(0, 20),
            "categoryId" to product.categoryId.coerceIn(1, 10),
            "isNegotiable" to product.isNegotiable,
            "sellerName" to product.sellerName.take(80).ifBlank { "রংপুর শহরের বিক্রেতা" },
            "phone" to product.phone.take(20).ifBlank { "01700000000" },
            "descriptionBn" to product.descriptionBn.take(1000).ifBlank { "রংপুর শহরে ব্যবহৃত পণ্য।" },
            "descriptionEn" to product.descriptionEn.take(1000).ifBlank { "Used item in Rangpur City." },
            "photoPresetIds" to presetIds,
            "photoCaptions" to captions,
            "photoUris" to uris,
            "createdAt" to FieldValue.serverTimestamp(),
            "updatedAt" to FieldValue.serverTimestamp()
        )

        return try {
            // set() replaces the whole document, including any fields not in listingData.
            docRef.set(listingData).await()
            Result.success(docId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.CREATE, docRef.path)
            Result.failure(e)
        }
    }

    /**
     * Updates a synced listing doc; does nothing when no user is signed in or the id is blank.
     */
    suspend fun updateListing(docId: String, product: MarketProduct): Result<Unit> {
        // Returns success both when it skips and when it writes, so callers cannot tell the two
        // apart.
        if (auth.currentUser?.uid == null || docId.isBlank()) return Result.success(Unit)
        val docRef = db.collection("listings").document(docId)

        val presetIds = product.photos.take(5).map { it.studioPresetId.coerceIn(1, 13) }.ifEmpty { listOf(1L) }
        val captions = product.photos.take(5).map { it.captionBn.take(100).ifBlank { "পণ্যের ছবি" } }.ifEmpty { listOf("পণ্যের ছবি") }
        val uris = product.photos.take(5).mapNotNull { it.uriString?.take(400) }

        // Uses the same cleaning as createListing but leaves out userId and createdAt, so the
        // stored owner and creation time stay unchanged.
        val updates = mapOf(
            "titleBn" to product.titleBn.trim().take(120).padEnd(3, '.'),
            "titleEn" to product.titleEn.trim().take(120).padEnd(3, '.'),
            "priceBdt" to product.priceBdt.toLong().coerceIn(1, 100_000_000L),
            "condition" to product.condition.take(40).ifBlank { "ভালো" },
            "locationBn" to product.locationBn.take(120).ifBlank { "জাহাজ কোম্পানি মোড়, রংপুর শহর" },
            "locationEn" to product.locationEn.take(120).ifBlank { "Jahaj Company More, Rangpur City" },
            "districtBn" to product.districtBn.take(80).ifBlank { "জাহাজ কোম্পানি মোড়" },
            "districtEn" to product.districtEn.take(80).ifBlank { "Jahaj Company More" },
            "areaIndex" to product.areaIndex.coerceIn(0, 20),
            "categoryId" to product.categoryId.coerceIn(1, 10),
            "isNegotiable" to product.isNegotiable,
            "sellerName" to product.sellerName.take(80).ifBlank { "রংপুর শহরের বিক্রেতা" },
            "phone" to product.phone.take(20).ifBlank { "01700000000" },
            "descriptionBn" to product.descriptionBn.take(1000).ifBlank { "রংপুর শহরে ব্যবহৃত পণ্য।" },
            "descriptionEn" to product.descriptionEn.take(1000).ifBlank { "Used item in Rangpur City." },
            "photoPresetIds" to presetIds,
            "photoCaptions" to captions,
            "photoUris" to uris,
            "updatedAt" to FieldValue.serverTimestamp()
        )

        return try {
            // update() fails if the document does not exist; that failure is reported and returned
            // as Result.failure.
            docRef.update(updates).await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.UPDATE, docRef.path)
            Result.failure(e)
        }
    }

    /**
     * Fetches a specific listing from the database.
     */
    suspend fun getListingById(docId: String): Result<FirestoreListing?> {
        val docRef = db.collection("listings").document(docId)
        return try {
            val snapshot = docRef.get().await()
            // A missing document converts to null, so Result.success(null) means the listing was
            // not found.
            val item = snapshot.toObject(FirestoreListing::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
            Result.success(item)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.GET, docRef.path)
            Result.failure(e)
        }
    }

    /**
     * Gets the signed-in user's listings from Firestore.
     */
    suspend fun getUserListings(): Result<List<FirestoreListing>> {
        // Called before the try, so a missing user escapes as an exception rather than a
        // Result.failure.
        val uid = requireUserId()
        val path = "listings"
        return try {
            val snapshot = db.collection(path)
                .whereEqualTo("userId", uid)
                .get()
                .await()
            val list = snapshot.documents.mapNotNull { doc ->
                doc.toObject(FirestoreListing::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
            }
            Result.success(list)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.LIST, path)
            Result.failure(e)
        }
    }

    /**
     * Removes a listing; does nothing when no user is signed in or the id is blank.
     */
    suspend fun deleteListing(docId: String): Result<Unit> {
        // Same silent-success rule as updateListing.
        if (auth.currentUser?.uid == null || docId.isBlank()) return Result.success(Unit)
        val docRef = db.collection("listings").document(docId)
        return try {
            // Firestore treats deleting a missing document as success.
            docRef.delete().await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, docRef.path)
            Result.failure(e)
        }
    }

    /**
     * Saves an item to the cloud wishlist.
     * Returns a local id without writing when no user is signed in.
     */
    suspend fun saveWishlistItem(product: MarketProduct): Result<String> {
        // Nothing is written when no user is signed in; the returned id only carries the
        // "local_saved_" prefix.
        val uid = auth.currentUser?.uid ?: return Result.success("local_saved_${product.id}")

        val rawProdId = product.id
        // The id is deterministic, for example uid "abcdefghXYZ" and product 42 give
        // "saved_abcdefgh_42". Saving the same product twice therefore overwrites one document,
        // and removeWishlistItem can rebuild the id without a lookup.
        val docId = "saved_${uid.take(8)}_$rawProdId"
        val docRef = db.collection("saved_items").document(docId)

        // Unlike listings, price here is clamped from 0, not 1. productId is clamped to at least 1
        // while the document id uses the raw product.id.
        val itemData = mapOf(
            "userId" to uid,
            "productId" to rawProdId.coerceAtLeast(1),
            "titleBn" to product.titleBn.take(120).ifBlank { "পণ্য" },
            "titleEn" to product.titleEn.take(120).ifBlank { "Product" },
            "priceBdt" to product.priceBdt.toLong().coerceIn(0, 100_000_000L),
            "districtBn" to product.districtBn.take(80).ifBlank { "জাহাজ কোম্পানি মোড়" },
            "createdAt" to FieldValue.serverTimestamp(),
            "updatedAt" to FieldValue.serverTimestamp()
        )

        return try {
            docRef.set(itemData).await()
            Result.success(docId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.CREATE, docRef.path)
            Result.failure(e)
        }
    }

    /**
     * Removes an item from the cloud wishlist.
     * Does nothing when no user is signed in.
     */
    suspend fun removeWishlistItem(productId: Int): Result<Unit> {
        val uid = auth.currentUser?.uid ?: return Result.success(Unit)

        // Must stay in the same format as saveWishlistItem, or the delete targets a different
        // document; a missing document still returns success.
        val docId = "saved_${uid.take(8)}_$productId"
        val docRef = db.collection("saved_items").document(docId)
        return try {
            docRef.delete().await()
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            handleFirestoreError(e, OperationType.DELETE, docRef.path)
            Result.failure(e)
        }
    }
}
