/*
 * Exposes one user's marketplace listings and saved product IDs as StateFlows built from
 * repository streams, and forwards publish, delete and save-toggle actions to the repository in
 * coroutines tied to the ViewModel. Both streams start when first collected and begin in Loading
 * or empty. A blank user ID or "guest_user" blocks every write, and publish and delete then report
 * completion locally.
 */
package com.example

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * currentUserId is fixed for the instance and used both to filter the observed streams and to
 * decide whether writes reach the repository.
 */
class RecyclRangpurViewModel(
    private val repository: RecyclRangpurRepository,
    private val currentUserId: String
) : ViewModel() {

    companion object {
        private const val TAG = "RecyclRangpurVM"
        /**
         * With WhileSubscribed, the upstream keeps running for 5000 ms after the last collector
         * leaves, so a collector that returns within that window reuses it.
         */
        private const val STOP_TIMEOUT_MILLIS = 5000L
    }

    // Real-time user listings from Firebase
    val userListingsState: StateFlow<UiState<List<MarketProduct>>> =
        repository.observeUserListings(currentUserId)
            .map<List<FirestoreListing>, UiState<List<MarketProduct>>> { listings ->
                UiState.Success(listings.mapIndexed { index, item ->
                    item.toMarketProduct(index + 500)
                })
            }
            .catch { e ->
                Log.e(TAG, "Error observing user listings", e)
                // After an error the upstream stream ends, so the state stays at Error until a new
                // subscription restarts it.
                emit(UiState.Error(e.message ?: "Failed to load listings", e))
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), UiState.Loading)

    // Real-time Set of Saved Wishlist Product IDs from Firebase
    val savedProductIdsState: StateFlow<Set<Int>> =
        repository.observeSavedItems(currentUserId)
            .map { items -> items.map { it.productId.toInt() }.toSet() }
            .catch { e ->
                Log.e(TAG, "Error observing saved items", e)
                // A failure, including a productId that does not parse as an Int, leaves the UI
                // with an empty set rather than an error.
                emit(emptySet())
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), emptySet())

    fun publishOrUpdateProduct(product: MarketProduct, onComplete: (MarketProduct) -> Unit) {
        // If guest user or empty user ID, we just run the callback locally
        if (currentUserId.isBlank() || currentUserId == "guest_user") {
            onComplete(product)
            return
        }

        viewModelScope.launch {
            if (product.firestoreDocId.isNullOrBlank()) {
                // Create new document in Firebase
                val result = repository.createListing(product)
                val docId = result.getOrNull()
                if (docId != null) {
                    // Once the copy carries the new document ID, passing it back here takes the
                    // update branch instead of creating another document.
                    onComplete(product.copy(firestoreDocId = docId, isUserCreated = true, ownerUid = currentUserId))
                } else {
                    // Fall back to local completion if Firestore fails
                    onComplete(product)
                }
            } else {
                // Sync the existing document, then complete with the local product regardless of the outcome
                repository.updateListing(product.firestoreDocId, product)
                // The result of updateListing is not checked, so the caller cannot tell whether
                // the sync failed.
                onComplete(product)
            }
        }
    }

    fun deleteProduct(product: MarketProduct, onComplete: (Boolean) -> Unit = {}) {
        // Products without a document ID were never stored remotely, so deleting them counts as
        // success.
        if (product.firestoreDocId.isNullOrBlank() || currentUserId.isBlank() || currentUserId == "guest_user") {
            onComplete(true)
            return
        }

        viewModelScope.launch {
            val result = repository.deleteListing(product.firestoreDocId)
            onComplete(result.isSuccess)
        }
    }

    fun toggleSavedProduct(product: MarketProduct, isCurrentlySaved: Boolean) {
        if (currentUserId.isBlank() || currentUserId == "guest_user") return

        viewModelScope.launch {
            if (isCurrentlySaved) {
                // The saved-ID set changes only when the repository stream emits again.
                repository.removeWishlistItem(product.id)
            } else {
                repository.saveWishlistItem(product)
            }
        }
    }
}
