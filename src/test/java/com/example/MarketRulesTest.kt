/*
 * Checks the app's rules and storage outside the UI: price formatting, who may change a product,
 * the local e-mail account store, how a cloud listing becomes a MarketProduct, and repository
 * calls made while no Firebase user is signed in. Robolectric supplies the real application
 * Context that the store and repository need. The tests share only a fixed seller and the first
 * sample product.
 */
package com.example

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarketRulesTest {
    /**
     * Matches the first sample product's owner by uid alone, because the same e-mail under another
     * uid is refused below.
     */
    private val seller = AuthenticatedUser(uid = "seller_ariful_1", displayName = "আরিফুল", email = "other@example.com")
    private val product = SAMPLE_PRODUCTS[0]

    @Test
    fun pricesAreGroupedInBanglaOrTakaDigits() {
        assertEquals("৳ ৭৮,৫০০", formatBdtPrice(78500))
        assertEquals("Tk 1,200", formatBdtPrice(1200, isBangla = false))
        assertEquals("৳ -৫", formatBdtPrice(-5))
    }

    @Test
    fun onlyTheOwnerByIdOrEmailOrTheAdminMayModify() {
        // A null user is refused even with the override, so the override never replaces signing
        // in.
        assertFalse(canUserModifyProduct(product, null, isAdminOverride = true))
        assertTrue(canUserModifyProduct(product, seller))
        // The owner e-mail matches regardless of case, so a foreign uid with the owner's e-mail in
        // other casing passes, and so does the admin e-mail without the override flag.
        assertTrue(canUserModifyProduct(product, seller.copy(uid = "x", email = "ARIFUL.rangpur@example.com")))
        assertTrue(canUserModifyProduct(product, seller.copy(uid = "x", email = ADMIN_EMAIL.uppercase())))
        assertTrue(canUserModifyProduct(product, seller.copy(uid = "x"), isAdminOverride = true))
        assertFalse(canUserModifyProduct(product, seller.copy(uid = "x")))
        // Blank owner fields never match a user with the same blank fields.
        assertFalse(canUserModifyProduct(product.copy(ownerUid = "", ownerEmail = ""), seller.copy(uid = "", email = "")))
    }

    @Test
    fun profileUpdateKeepsOldValuesForBlankInputAndIsStored() {
        val store = LocalEmailAccountStore(ApplicationProvider.getApplicationContext())
        val user = store.registerUser("রিনা", "Rina@Example.com ", "secret", "01812345678").getOrThrow()
        assertEquals("rina@example.com", user.email)
        // A whitespace-only name counts as blank and keeps the stored name, while the new phone is
        // stored and comes back from a fresh login.
        val updated = store.updateUserProfile(user, "  ", "01900000000")
        assertEquals("রিনা", updated.displayName)
        assertEquals("01900000000", store.loginUser("rina@example.com", "secret").getOrThrow().phone)
        store.clearSession()
        assertNull(store.getActiveSession())
    }

    @Test
    fun cloudListingsAreClampedWhenReadBack() {
        val listing = FirestoreListing(
            id = "doc", categoryId = 42, areaIndex = -3, priceBdt = 5_000,
            photoPresetIds = listOf(99, 0, 3, 4, 5, 6), photoCaptions = listOf("a"), photoUris = listOf("", "content://x")
        )
        // The id is the absolute hashCode of the document id, raised to at least 1000, plus the 7
        // passed in: "doc".hashCode() is 99640, so the id is 99647.
        val p = listing.toMarketProduct(7)
        // Out-of-range values are clamped. Category 42 becomes 10, area -3 becomes 0, preset 99
        // becomes 13 and preset 0 becomes 1. Only the first five photos are kept, a blank or
        // missing URI gives null, and a missing caption gets a default numbered from 1.
        assertEquals(10, p.categoryId)
        assertEquals(0, p.areaIndex)
        assertEquals(listOf(13, 1, 3, 4, 5), p.photos.map { it.studioPresetId })
        assertEquals(listOf(null, "content://x", null, null, null), p.photos.map { it.uriString })
        assertEquals("পণ্যের ছবি #2", p.photos[1].captionBn)
        assertEquals("doc".hashCode().let { if (it < 0) -it else it }.coerceAtLeast(1000) + 7, p.id)
        assertEquals("doc", p.firestoreDocId)
    }

    @Test
    fun signedOutStoreCallsWriteNothing() = runBlocking {
        signOutFirebase()
        val repository = RecyclRangpurRepository(ApplicationProvider.getApplicationContext<android.content.Context>())
        // With no Firebase user, each call returns an id built from a local prefix and the product
        // id 101.
        assertEquals("local_101", repository.createListing(product).getOrThrow())
        assertTrue(repository.deleteListing("anything").isSuccess)
        assertEquals("local_saved_101", repository.saveWishlistItem(product).getOrThrow())
    }
}
