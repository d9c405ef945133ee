/*
 * Toggles a product's saved state, changing the local id set first and then telling the view
 * model.
 */
package com.example

import androidx.compose.runtime.MutableState

class SaveToggleClick(
    private val isSaved: Boolean,
    private val product: MarketProduct,
    private val viewModel: RecyclRangpurViewModel,
    private val localSavedIds: MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        // Set minus or plus leaves the set unchanged when the id is already absent or already
        // present.
        localSavedIds.value =
            if (isSaved) localSavedIds.value - product.id
            else localSavedIds.value + product.id
        viewModel.toggleSavedProduct(product, isSaved)
    }
}
